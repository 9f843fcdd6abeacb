/*
 * Holds optional reward video callbacks for RewardVideoAdListener; onLoad receives the loaded ad
 * before the listener shows it or reloads it.
 */
package ads.listeners

import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.comm.util.AdError

class RewardVideoCallbacks {

    /* 加载 */
    var onLoad: ((RewardVideoAD) -> Unit)? = null

    /* 展示*/
    var onShow: (() -> Unit)? = null

    /* 点击 */
    var onClick: ((String) -> Unit)? = null

    /* 错误 */
    var onError: ((AdError?) -> Unit)? = null

    /* 奖励回调 */
    var onReward: (() -> Unit)? = null

    /* 关闭 */
    var onClose: (() -> Unit)? = null

}

/*
 * Holds optional interstitial ad callbacks for load, show, error and close, each null by default.
 */
package ads.listeners

import com.qq.e.comm.util.AdError

class InterstitialCallbacks {

    /* 加载 */
    var onLoad: (() -> Unit)? = null

    /* 展示*/
    var onShow: (() -> Unit)? = null

    /* 错误 */
    var onError: ((AdError?) -> Unit)? = null

    /* 关闭 */
    var onClose: (() -> Unit)? = null

}

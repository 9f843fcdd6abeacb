/*
 * Holds banner settings: an interval defaulting to 30 and optional callbacks for close, error,
 * click URL and the loaded banner view.
 */
package ads.listeners

import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.util.AdError

class BannerConfig {

    var interval = 30

    /* 关闭 */
    var onClose: (() -> Unit)? = null

    /* 错误 */
    var onError: ((AdError?) -> Unit)? = null

    /* 获取点击跳转地址 */
    var onClickUrl: ((String) -> Unit)? = null

    /* 加载成功 */
    var onReceive: ((UnifiedBannerView) -> Unit)? = null

}

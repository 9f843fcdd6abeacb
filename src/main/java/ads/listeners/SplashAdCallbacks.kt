/*
 * Holds optional splash ad callbacks for present, exposure, dismiss, error, tick, skip and click
 * URL, plus a timeout that defaults to 1000.
 */
package ads.listeners

import com.qq.e.comm.util.AdError

class SplashAdCallbacks {

    /* 展示 */
    var onPresent: (() -> Unit)? = null

    /* 曝光 */
    var onExposure: (() -> Unit)? = null

    /* 关闭 */
    var onDismiss: (() -> Unit)? = null

    /* 错误 */
    var onError: ((AdError?) -> Unit)? = null

    var onTick: ((Long) -> Unit)? = null

    /* 跳过 */
    var onSkip: (() -> Unit)? = null

    /* 点击跳转地址 */
    var onClickUrl: ((String) -> Unit)? = null

    /* 超时时间 */
    var timeout: Int = 1000

}

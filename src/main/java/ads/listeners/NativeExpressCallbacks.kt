/*
 * Holds optional native express callbacks, which NativeExpressAdListener invokes on render
 * success, load failure, render failure and close.
 */
package ads.listeners

import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError

class NativeExpressCallbacks {

    var onLoaded: ((NativeExpressADView?) -> Unit)? = null

    /* 加载失败 */
    var onError: ((AdError?) -> Unit)? = null

    var onRenderFail: ((NativeExpressADView?) -> Unit)? = null

    var onClose: ((NativeExpressADView?) -> Unit)? = null
}

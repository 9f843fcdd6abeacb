package app.ui

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelmevex.oneplus.nh.activity.RecodeMainActivity

/**
 * Every swipe-to-refresh gesture calls activity.loadDataFromWeb; nothing else happens here.
 */
class RecodeRefreshListener(val activity: RecodeMainActivity) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        activity.loadDataFromWeb()
    }
}

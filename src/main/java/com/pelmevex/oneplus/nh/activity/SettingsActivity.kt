/*
 * Hosts a navigation graph under the action bar, plus a floating preview view that appears while
 * alpha or size settings change. onCreate assigns navController and appBarConfiguration, sizes
 * float_view from FloatViewConfig, and subscribes three SettingsObserver instances to the events
 * returned by AppUtils.get. The observers reach back into the activity for navController,
 * float_view and the shared hideFloatViewTask, so onCreate must have run before any event is
 * handled. Back and up presses try the navigation graph first; the home button instead closes the
 * activity.
 */
package com.pelmevex.oneplus.nh.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.data.FloatViewConfig
import app.common.util.AppUtils

class SettingsActivity : BaseActivity() {
    /**
     * The nav back stack is popped first; the activity's default back handling runs only when
     * navigateUp returns false because nothing is left to pop.
     */
    override fun onBackPressed() {
        if (!navController.navigateUp())
            super.onBackPressed()
    }

    /**
     * Assigned in onCreate; onBackPressed, onSupportNavigateUp and observer type 2 all depend on
     * it being set by then.
     */
    lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        navController = findNavController(R.id.nav_host_fragment)
        // These five destinations are treated as top-level. The fallback listener returning false
        // makes navigateUp report failure when there is nothing above, which lets the callers fall
        // through to default handling.
        appBarConfiguration = AppBarConfiguration.Builder(
            setOf(
                R.id.navigation_kernel,
                R.id.navigation_info,
                R.id.navigation_tiles,
                R.id.navigation_nest,
                R.id.navigation_display
            )
        )
            .setDrawerLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        setupActionBarWithNavController(navController, appBarConfiguration)
        // Because onOptionsItemSelected consumes android.R.id.home by calling finish, this arrow
        // closes the activity.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The view starts square, with its side taken from
        // FloatViewConfig.seekBar_float_windows_size; assigning layoutParams back triggers a new
        // layout.
        findViewById<View>(R.id.float_view).run {
            layoutParams.let {
                it.height = FloatViewConfig.seekBar_float_windows_size
                it.width = FloatViewConfig.seekBar_float_windows_size
                layoutParams = it
            }
        }
        // Alpha is requested as a boxed Float and the other two events as boxed Int, and onChanged
        // reads all three through a Number cast.
        AppUtils.get("messageevent_config_float_view_alpha", Float::class.javaObjectType).observe(
            this,
            SettingsObserver(0, this)
        )
        AppUtils.get("messageevent_config_float_view_size", Int::class.javaObjectType).observe(
            this,
            SettingsObserver(1, this)

        )
        AppUtils.get("nav", Int::class.javaObjectType).observe(this, SettingsObserver(2, this))

    }

    lateinit var appBarConfiguration: AppBarConfiguration
    /**
     * Both float-view branches cancel this task and post it again, so the view stays visible until
     * one second passes with no new alpha or size event.
     */
    val hideFloatViewTask = Runnable {
        findViewById<View>(R.id.float_view).run {
            visibility = View.GONE
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returns true when the graph handled the up action; otherwise it defers to the default
     * behaviour.
     */
    override fun onSupportNavigateUp() = navController.navigateUp() || super.onSupportNavigateUp()

    // Handles the float view alpha (0), float view size (1) and navigation (2) events.
    class SettingsObserver<T>(private val type: Int, private val owner: SettingsActivity) :
        Observer<T> {
        // t is cast to Number, so a non-numeric value throws ClassCastException.
        override fun onChanged(t: T) {
            when (type) {
                0 -> {
                    (t as Number).toFloat().let {
                        owner.findViewById<View>(R.id.float_view).run {
                            visibility = View.VISIBLE
                        }
                        owner.findViewById<View>(R.id.float_view).removeCallbacks(owner.hideFloatViewTask)
                        owner.findViewById<View>(R.id.float_view).run {
                            alpha = it
                        }
                        owner.findViewById<View>(R.id.float_view).postDelayed(owner.hideFloatViewTask, 1000)
                    }
                }
                // Worked example for size 40: img_bg becomes 60x60, img_big_ball 40x40, img_ball
                // 32x32 and float_view 80x80. img_bg is scaled from the raw number, so 40.7 gives
                // 61, while the others use the truncated Int.
                1 -> {
                    (t as Number).let {
                        owner.findViewById<View>(R.id.float_view).run {
                            visibility = View.VISIBLE
                        }
                        owner.findViewById<View>(R.id.float_view).removeCallbacks(owner.hideFloatViewTask)
                        owner.findViewById<View>(R.id.float_view).findViewById<ImageView>(R.id.img_bg).run {
                            layoutParams.let { p ->
                                p.height = (it.toDouble() * 1.5).toInt()
                                p.width = (it.toDouble() * 1.5).toInt()
                                this.layoutParams = p
                            }
                        }
                        val size = it.toInt()
                        owner.findViewById<View>(R.id.float_view).findViewById<ImageView>(R.id.img_big_ball).run {
                            layoutParams.let { p ->
                                p.width = size
                                p.height = size
                                layoutParams = p
                            }
                        }
                        owner.findViewById<View>(R.id.float_view).findViewById<ImageView>(R.id.img_ball).run {
                            layoutParams.let { p ->
                                p.height = (size * 0.8).toInt()
                                p.width = (size * 0.8).toInt()
                                layoutParams = p
                            }
                        }
                        owner.findViewById<View>(R.id.float_view).run {
                            layoutParams.let { p ->
                                p.height = size * 2
                                p.width = size * 2
                                layoutParams = p
                            }
                        }
                        owner.findViewById<View>(R.id.float_view).postDelayed(owner.hideFloatViewTask, 1000)
                    }
                }
                // The number is passed straight to navigate as a destination or action id; an id
                // the current graph does not know makes navigate throw.
                2 -> {
                    (t as Number).run {
                        owner.navController.navigate(this.toInt())
                    }
                }
            }
        }

    }
}

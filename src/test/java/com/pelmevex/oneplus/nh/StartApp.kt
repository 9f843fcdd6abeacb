/*
 * Launches the app through its launcher activity, lets the splash run, then opens
 * RecodeMainActivity with the intent the splash started. It prints that screen's title, the texts
 * of its cards and the texts of its grid items. The run relies on the splash starting an activity
 * within ten seconds of virtual time; otherwise next is null.
 */
package com.pelmevex.oneplus.nh

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.pelmevex.oneplus.nh.activity.RecodeMainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app as its launcher icon would, with the permissions the splash asks for granted, and
 * prints the screen the splash lands on. Not part of the test run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.FOREGROUND_SERVICE
        )
        // The launcher entry comes from the manifest's MAIN/LAUNCHER activity, so the run follows
        // whichever activity that names.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(launcher, launch).setup().get()
        // Advances the virtual clock ten seconds and runs every task posted to become due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val next = shadowOf(splash).nextStartedActivity
        val main = Robolectric.buildActivity(RecodeMainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("${main.javaClass.simpleName}: ${main.findViewById<TextView>(R.id.tv_title).text}")
        // Collects the text of every TextView under a group, depth first, skipping other views.
        fun texts(group: ViewGroup): List<CharSequence> = group.children.flatMap {
            if (it is TextView) sequenceOf(it.text) else if (it is ViewGroup) texts(it).asSequence() else emptySequence()
        }.toList()
        val root = main.findViewById<ViewGroup>(android.R.id.content)
        // touchables lists the views that take touch; cards without an id are skipped.
        val cards = root.touchables.filterIsInstance<CardView>().filter { it.id != View.NO_ID }
        println("cards: " + cards.joinToString(" | ") { texts(it).joinToString(" ") })
        val grid = main.findViewById<RecyclerView>(R.id.mRecyclerView)
        // childCount counts only the item views attached after layout, not the adapter's full
        // list.
        println("grid: " + (0 until grid.childCount).joinToString(" | ") { texts(grid.getChildAt(it) as ViewGroup).joinToString(" ") })
    }
}

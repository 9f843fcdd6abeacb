/*
 * Shared helpers for the Robolectric tests: the current application, permission grants, running
 * the main looper, reading started activities and toasts, and registering installed packages.
 */
package com.pelmevex.oneplus.nh

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * A getter rather than a stored value, so each test sees its own application.
 */
val app: Application get() = RuntimeEnvironment.getApplication()

fun grantAppPermissions() = shadowOf(app).grantPermissions(
    Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.FOREGROUND_SERVICE
)

/**
 * idleFor advances the virtual clock by the given seconds and runs every task due by then; with 0
 * it runs only what is already due.
 */
fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** Runs the main looper until the condition holds, for work that ends on a background thread. */
fun idleUntil(condition: () -> Boolean) {
    // At most 100 rounds with 50 ms of real sleep each, about five seconds, before failing; the
    // sleep gives the background thread time to post its result.
    repeat(100) {
        idle()
        if (condition()) return
        Thread.sleep(50)
    }
    throw AssertionError("condition not met")
}

fun nextStartedActivity(): Intent? = shadowOf(app).nextStartedActivity

fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

/** Installs a user app with a launcher activity, as the package manager would list it. */
fun installApp(pkg: String, label: String) {
    val pm = shadowOf(app.packageManager)
    pm.installPackage(android.content.pm.PackageInfo().apply {
        packageName = pkg
        applicationInfo = android.content.pm.ApplicationInfo().apply {
            packageName = pkg
            nonLocalizedLabel = label
        }
    })
    val main = android.content.ComponentName(pkg, "$pkg.Main")
    pm.addActivityIfNotPresent(main)
    // The MAIN/LAUNCHER filter lets getLaunchIntentForPackage find the activity; for example,
    // installApp("a.b", "X") gives the component a.b/a.b.Main.
    pm.addIntentFilterForActivity(main, android.content.IntentFilter(Intent.ACTION_MAIN).apply {
        addCategory(Intent.CATEGORY_LAUNCHER)
    })
}

/*
 * Runs a foreground service whose ongoing notification, id 104, carries configurable action
 * buttons that fire broadcasts handled by NotificationReceiver. onCreate builds the channel and
 * the builder, registers receivers for these actions and for configuration changes, then calls
 * startForeground. The companion flags started, isForeground and instance let other code show,
 * refresh or hide the notification without binding. refreshNotification rebuilds the button list
 * from NotificationConfig and reposts under the same id, so an update replaces the foreground
 * notification instead of adding another.
 */
package com.pelmevex.oneplus.nh.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.pelmevex.oneplus.nh.OPApplication
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.data.NotificationConfig
import com.pelmevex.oneplus.nh.receiver.ConfigurationChangedReceiver
import com.pelmevex.oneplus.nh.receiver.NotificationReceiver
import com.pelmevex.updatelibrary.util.log

class NotificationService : Service() {

    private lateinit var channel: NotificationChannel

    /**
     * The channel id chosen from scEnableNoNotice must match the channel created in onCreate.
     * Because the builder is lazy, that choice is fixed for the lifetime of this service instance.
     */
    val notificationCompatBuilder by lazy {
        NotificationCompat.Builder(
            applicationContext,
            if (NotificationConfig.scEnableNoNotice) {
                "oneplus_default"
            } else {
                "oneplus_importance"
            }
        ).apply {
            if (!NotificationConfig.scEnableNoNoticeTitle) {
                setContentTitle(getString(R.string.oneplus_sensitive_touch_mode))
            }
            setSmallIcon(R.mipmap.ic_launcher_oneplus_circle)
            setPriority(NotificationCompat.PRIORITY_MAX)
            // VISIBILITY_SECRET hides the notification on a secure lock screen, and ongoing plus
            // alert-once keep it pinned and silent when it is reposted.
            setVisibility(NotificationCompat.VISIBILITY_SECRET)
            setOngoing(true)
            setOnlyAlertOnce(true)
        }
    }

    private val notificationReceiver = NotificationReceiver()
    private val configReceiver = ConfigurationChangedReceiver()

    private val notificationManager by lazy {
        applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Each action is created once and reused by rebuildActions, which adds it whenever its key
     * appears in the configured list.
     */
    private val startQQAction by lazy {
        NotificationCompat.Action(
            R.drawable.notification_icon_center_qq,
            applicationContext.getString(R.string.start_qq_guard), createBroadcastIntent("com.pelmevex.oneplus.nh.action.startService.qq")
        )
    }

    private val startTimAction by lazy {
        NotificationCompat.Action(
            R.drawable.notification_icon_center_tim,
            applicationContext.getString(R.string.start_tencent_tim_guard), createBroadcastIntent("com.pelmevex.oneplus.nh.action.startService.tim")
        )
    }

    private val cancelAction by lazy {
        NotificationCompat.Action(
            R.drawable.notification_icon_center_cancel,
            applicationContext.getString(R.string.hide_notification), createBroadcastIntent("com.pelmevex.oneplus.nh.action.service.noti.hide")
        )
    }

    private val startWXAction by lazy {
        NotificationCompat.Action(
            R.drawable.notification_icon_center_wx, applicationContext.getString(R.string.start_wx_guard),
            createBroadcastIntent("com.pelmevex.oneplus.nh.action.startService.wx")
        )
    }

    private val startFloatWindowAction by lazy {
        NotificationCompat.Action(
            R.drawable.notification_icon_center_exit_float_window, applicationContext.getString(R.string.start_oneplus_sensitive_touch_mode),
            createBroadcastIntent("com.pelmevex.oneplus.nh.action_service_float_window_start")
        ).apply {
            // The initial title and intent follow floatWindowsEnabled at first use. Since the lazy
            // value is built only once, refreshNotification applies the same switch later.
            if (FloatWindowsService.floatWindowsEnabled) {
                title = applicationContext.getString(R.string.close_oneplus_sensitive_touch_mode)
                actionIntent = createBroadcastIntent("com.pelmevex.oneplus.nh.action_service_float_window_close")
            } else {
                actionIntent = createBroadcastIntent("com.pelmevex.oneplus.nh.action_service_float_window_start")
                title = applicationContext.getString(R.string.start_oneplus_sensitive_touch_mode)
            }
        }
    }

    /**
     * Clears isForeground first so that showNotification sends the show broadcast next time.
     * cancel and stopForeground(true) both remove notification 104.
     */
    fun hideNotification() {
        isForeground = false
        notificationManager.cancel(104)
        stopForeground(true)
    }

    private fun createBroadcastIntent(action: String): PendingIntent {
        val intent = Intent(action)
        return PendingIntent.getBroadcast(this, 0, intent, 0)
    }

    fun refreshNotification() {
        val action = startFloatWindowAction
        // For example, with floatWindowsEnabled true the button shows the close title and sends
        // the close action; otherwise it shows the start title and sends the start action.
        if (FloatWindowsService.floatWindowsEnabled) {
            action.log("NotificationService service   notifyNotification() close.", "UpdateService")
            action.title = applicationContext.getString(R.string.close_oneplus_sensitive_touch_mode)
            action.actionIntent = createBroadcastIntent("com.pelmevex.oneplus.nh.action_service_float_window_close")
        } else {
            action.actionIntent = createBroadcastIntent("com.pelmevex.oneplus.nh.action_service_float_window_start")
            action.title = applicationContext.getString(R.string.start_oneplus_sensitive_touch_mode)
        }
        // The list is rebuilt before build() so that the new title and intent, and any change to
        // the configured keys, appear in the reposted notification.
        rebuildActions()
        notificationManager.notify(104, notificationCompatBuilder.build())
    }

    private fun rebuildActions() {
        // mActions is cleared first, or each refresh would append duplicate buttons. Keys are
        // added in list order, unknown keys are skipped, and a null list leaves the notification
        // without buttons.
        notificationCompatBuilder.mActions.clear()
        val actions = NotificationConfig.setNotificationActions
        if (actions != null) {
            actions.forEach {
                when (it) {
                    "WX" -> {
                        notificationCompatBuilder.addAction(startWXAction)
                    }
                    "QQ" -> {
                        notificationCompatBuilder.addAction(startQQAction)
                    }
                    "TIM" -> {
                        notificationCompatBuilder.addAction(startTimAction)
                    }
                    "Cancel" -> {
                        notificationCompatBuilder.addAction(cancelAction)
                    }
                    "FloatWindows" -> {
                        notificationCompatBuilder.addAction(startFloatWindowAction)
                    }
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        // The extra marks a tap on the notification body, as distinct from the cancel button,
        // which sends the same action without it.
        val broadcastIntentCancel = Intent("com.pelmevex.oneplus.nh.action.service.noti.hide").apply { // 点按隐藏本通知栏
            putExtra("fromContentIntent", true)
        }
        notificationCompatBuilder.setContentIntent(PendingIntent.getBroadcast(this, 0, broadcastIntentCancel, 0))
        notificationCompatBuilder.setColor(NotificationConfig.notiActionColor)

        rebuildActions()

        // Notification channels exist only from API 26. On older versions the builder's channel id
        // is ignored and PRIORITY_MAX applies instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // scEnableNoNotice picks a minimum-importance channel and otherwise a high-importance
            // one, and these ids match those passed to the builder.
            channel = if (NotificationConfig.scEnableNoNotice) {
                NotificationChannel("oneplus_default", getString(R.string.namekey), NotificationManager.IMPORTANCE_MIN)
            } else {
                NotificationChannel("oneplus_importance", getString(R.string.oneplus_sensitive_touch_mode_v2), NotificationManager.IMPORTANCE_HIGH)
            }
            channel.enableLights(true)
            channel.lightColor = Color.GREEN//设置指示灯颜色
            channel.setShowBadge(true)//是否显示角标
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            notificationManager.createNotificationChannel(channel)
        }
        // Both filters feed the same receiver. Registration happens before startForeground so the
        // buttons' broadcasts have a handler once the notification appears.
        registerReceiver(notificationReceiver, IntentFilter().apply {
            addAction("com.pelmevex.oneplus.nh.action.service.noti.show")
            addAction("com.pelmevex.oneplus.nh.action.service.noti.hide")

            addAction("com.pelmevex.oneplus.nh.action.startService.wx")
            addAction("com.pelmevex.oneplus.nh.action.startService.qq")
            addAction("com.pelmevex.oneplus.nh.action.startService.tim")
            addAction("com.pelmevex.oneplus.nh.action.service.stop")

            addAction("com.pelmevex.oneplus.nh.action_service_float_window_hide")
            addAction("com.pelmevex.oneplus.nh.action_service_float_window_close")
            addAction("com.pelmevex.oneplus.nh.action_service_float_window_start")
            addAction("com.pelmevex.oneplus.nh.action_service_float_window_show")
            addAction("com.pelmevex.oneplus.nh.action_service_float_window_update_status")

            addAction("com.pelmevex.oneplus.nh.action_float_windows_down")
            addAction("com.pelmevex.oneplus.nh.action_float_windows_up")
            addAction("com.pelmevex.oneplus.nh.action_float_windows_left")
            addAction("com.pelmevex.oneplus.nh.action_float_windows_right")
        })
        registerReceiver(notificationReceiver, IntentFilter("com.pelmevex.oneplus.nh.action.service.noti.update_config"))
        registerReceiver(configReceiver, IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED))
        // started becomes true only after startForeground, so showNotification keeps calling
        // startNotificationService until setup has finished.
        isForeground = true
        startForeground(104, notificationCompatBuilder.build())
        started = true
    }

    override fun onDestroy() {
        super.onDestroy()
        started = false
        instance = null
        // The receivers registered in onCreate are unregistered here so they do not outlive the
        // service.
        unregisterReceiver(notificationReceiver)
        unregisterReceiver(configReceiver)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY_COMPATIBILITY
    }

    companion object {

        var started = false

        var isForeground = false

        var instance: NotificationService? = null

        /**
         * Starts the service when it is not running or when force is set. Otherwise it broadcasts
         * the show action, but only if the notification is not already in the foreground.
         */
        fun showNotification(context: Context = OPApplication.getContext(), force: Boolean = false) {
            if (!started || force) {
                startNotificationService()
                return
            }
            if (!isForeground) {
                sendBroadcastAction(context, "com.pelmevex.oneplus.nh.action.service.noti.show")
            }
        }

        fun sendBroadcastAction(context: Context, action: String) {
            context.sendBroadcast(Intent(action))
        }

        fun startNotificationService(context: Context = OPApplication.getContext()) {
            val intentService = Intent(context, NotificationService::class.java)
            intentService.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
            // API 26 and later require startForegroundService for this start, and startForeground
            // in onCreate meets that requirement.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                context.startForegroundService(intentService)//oreo
            } else {
                context.startService(intentService)
            }
        }
    }
}

/*
 * Builds and posts Android status-bar notifications through the system NotificationManager,
 * choosing between the support-library NotificationCompat.Builder and the platform
 * Notification.Builder by SDK level. Callers either pass their own id, icon, defaults and
 * PendingIntent, or rely on fixed ids: 1 for sendNotification and 2 for the progress notification.
 * A later post under the same id replaces the earlier one. On Android 8.0 and above,
 * sendNotification first registers the channel named by CHANNEL_ID and then builds against it. The
 * channel path shares a lazily cached NotificationManager, while the other posting and clearing
 * methods look the service up on each call.
 */
package com.garmeto.manager.push

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.util.Log

import com.garmeto.MainActivity
import com.garmeto.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

object NotificationUtils {
    var NOTIFICATION_NUM = 5
    val NOTICE_ID_KEY = "NOTICE_ID"
    /**
     * Holds a string resource id, which is an Int, not the app name text itself.
     */
    val NOTICE_ID_TYPE_0 = R.string.app_name

    /**
     * The same id is used when creating the channel and when building Android 8.0+ notifications;
     * the two must match for a notification to pick up the channel's settings.
     */
    val CHANNEL_ID = "channel_1"

    /**
     * Filled on the first getManager call and reused afterwards; null until then.
     */
    private var manager: NotificationManager? = null

    //获取当前时间
    private val time: String
        get() {
            // Formats the current wall-clock time on a 24-hour clock as hour and minute, e.g.
            // 14:05; a new formatter is built on each read.
            val format = SimpleDateFormat("HH:mm", Locale.SIMPLIFIED_CHINESE)
            return format.format(Date())
        }
    /**
     * Builds, without posting, a maximum-priority notification with sound, titled 新消息, with no
     * content text or tap intent; below Lollipop it uses NotificationCompat, otherwise the
     * platform builder, with the same settings in both branches.
     */
    private fun createNotification(context: Context): Notification {
        var sdkVersion = Build.VERSION.SDK_INT
        var notification: Notification?
        if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
            val builder = NotificationCompat.Builder(context)
            notification = builder
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("新消息")
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setWhen(System.currentTimeMillis())
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setFullScreenIntent(null, true)
                    .build()
        } else {
            val builder = Notification.Builder(context)
            notification = builder
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("新消息")
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setWhen(System.currentTimeMillis())
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setFullScreenIntent(null, true)
                    .build()
        }
        return notification;
    }

    /**
     * Notification

     * @param type       震动
     * * @param pendingIntent 点击intent
     */
    fun showNotification(context: Context, title: String, content: String,
                         type: Int, pendingIntent: PendingIntent?, resId: Int, num: Int) {
        // resId is decoded into the large icon bitmap and is also used as the small status-bar
        // icon, so it must name a drawable resource.
        val builder = NotificationCompat.Builder(context)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, resId))
                .setSmallIcon(resId)   //设置状态栏的小图标
                .setTicker("消息来了")
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setOngoing(false)

        // -1 keeps the builder's defaults; any other value goes straight to setDefaults, e.g.
        // Notification.DEFAULT_SOUND or DEFAULT_SOUND or DEFAULT_VIBRATE.
        if (type != -1) {
            builder.setDefaults(type)
        }

        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent)
        }

        val notification = builder.build()

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // num is the notification id: posting again with the same num updates the existing entry
        // instead of adding another.
        notificationManager.notify(num, notification)///id可以去制定，确保是同一信息，这样不会重复显示
    }

    /**
     * Posts a notification titled 新消息 with the given text that opens MainActivity when tapped,
     * under the caller's id.
     */
    fun showNotification(context: Context, content: String, id: Int) {

        val manager = context.getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager
        val i = Intent(context, MainActivity::class.java)

        // Request code 1 with FLAG_UPDATE_CURRENT makes every call resolve to the same
        // PendingIntent, updated in place rather than created anew.
        val pi = PendingIntent.getActivity(context, 1, i, PendingIntent.FLAG_UPDATE_CURRENT)

        var sdkVersion = Build.VERSION.SDK_INT
        var notification: Notification?
        if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
            val builder = NotificationCompat.Builder(context)
            notification = builder
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("新消息")
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pi)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setFullScreenIntent(null, true)
                    .build()
        } else {
            val builder = Notification.Builder(context)
            notification = builder
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("新消息")
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pi)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setFullScreenIntent(null, true)
                    .build()
        }
        // Reusing an id replaces that notification; distinct ids stack.
        manager.notify(id, notification)
    }


    /**
     * 显示进度条通知
     */
    fun showNotificationProgress(context: Context, resId: Int) {
        // Posts notification id 2 at 0 of 100, then a Timer thread advances the same builder and
        // reposts under id 2.
        val builderProgress = NotificationCompat.Builder(context)
        builderProgress.setContentTitle("下载中")
        builderProgress.setSmallIcon(resId)
        builderProgress.setTicker("进度条通知")
        builderProgress.setProgress(100, 0, false)
        val notification = builderProgress.build()
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(2, notification)///id 相当于一个索引。这个索引标识着这个Notification，只要与其他Notification中的ID不一样，就不会出现意外
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            // Lives in the task, so the count survives across loop passes within the single run
            // call.
            internal var progress = 0

            override fun run() {
                // Logged once before the loop, so it shows only the starting value 0.
                Log.i("progress", "" + progress.toString())

                // Each pass adds one before posting and then sleeps 100 ms, so the loop makes 101
                // passes and lasts about ten seconds.
                while (progress <= 100) {
                    progress++

                    try {
                        // Blocks the Timer's own thread, not the caller's; an interrupt is only
                        // logged and the loop carries on.
                        Thread.sleep(100)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    //在手机状态里面显示进度
                    builderProgress.setProgress(100, progress, false)
                    //在通知里面显示进度
                    notificationManager.notify(2, builderProgress.build())

                }
                // Stops the task, then removes notification 2, so the bar disappears as soon as
                // the loop ends.
                this.cancel()
                notificationManager.cancel(2)
            }

        }, 0)

    }

    /**
     * clear notification
     */
    fun clearNotification(context: Context, noticeId: Int) {
        // noticeId must match the id given to notify when the notification was posted.
        val manager = context.getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(noticeId)
    }

    /**
     * create NotificationChannel only android 8
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(context: Context) {
        // Both the visible channel name and its description come from app_name.
        val name = context.getString(R.string.app_name)
        val description = context.getString(R.string.app_name)
        // High importance lets the channel make sound and appear as a heads-up notification.
        val importance = NotificationManager.IMPORTANCE_HIGH
        val mChannel = NotificationChannel(CHANNEL_ID, name, importance)
        mChannel.description = description
        mChannel.enableLights(true)//显示通知时会闪烁灯
        mChannel.lightColor = Color.RED
        mChannel.enableVibration(true)//通知显示时发出震动
        // Values are milliseconds, alternating off and on, starting with an off period: wait 100,
        // vibrate 200, wait 300, and so on.
        mChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)//震动的模式
        // Runs on every sendNotification call on 8.0 and above, always with the same CHANNEL_ID.
        getManager(context).createNotificationChannel(mChannel)
    }

    /**
     * The manager is looked up from the first context passed and cached in the object; later
     * contexts are not used for the lookup.
     */
    private fun getManager(context: Context): NotificationManager {
        if (manager == null) {
            manager = context.getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        return manager!!
    }

    /**
     * android 8 notification channel
     * @param context
     * *
     * @param title
     * *
     * @param content
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun getChannelNotification(context: Context, title: String, content: String): Notification.Builder {
        // Binds the builder to CHANNEL_ID; sendNotification creates that channel before calling
        // this.
        return Notification.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
    }

    /**
     * Used below Android 8.0, where no channel is required.
     */
    private fun getNotification(context: Context, title: String, content: String): NotificationCompat.Builder {
        return NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
    }

    /**
     * Always posts under id 1, so each call replaces the notification left by the previous call.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun sendNotification(context: Context, title: String, content: String) {
        // This runtime check keeps the @TargetApi(O) helpers from running on older systems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0及以上系统
            createNotificationChannel(context)
            val notification = getChannelNotification(context, title, content).build()
            getManager(context).notify(1, notification)
        } else {
            val notification = getNotification(context, title, content).build()
            getManager(context).notify(1, notification)
        }
    }
}

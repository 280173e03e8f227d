/*
 * Schedules one-shot local reminders through AlarmManager and posts them when they fire.
 * scheduleNotification takes the next id from a counter in SharedPreferences, puts the message and
 * id into a broadcast Intent for NotificationReceiver and sets a wake-up alarm.
 * clearAllScheduledNotifications rebuilds a PendingIntent for each id below the counter to cancel
 * those alarms, then resets the counter to zero. NotificationReceiver posts the message on a
 * default-importance channel under the same id, with a tap action that opens MainActivity.
 */
package unnamed

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.braneno.app.MainActivity
import com.braneno.app.R

/**
 * Local reminders for the free bonus. Each one fires once after its delay; tapping it opens the app
 * with SHOW_FREE_COIN_POPUP, which shows the first week bonus popup.
 */
object NotificationScheduler {
    private const val PREFS = "notification_scheduler"
    private const val COUNT_KEY = "scheduled_count"
    /**
     * The same id creates the channel in onReceive and builds each notification. A channel stays
     * on the device under its id once created, so a new id adds a second channel.
     */
    internal const val CHANNEL_ID = "free_bonus"
    internal const val MESSAGE_EXTRA = "message"
    internal const val ID_EXTRA = "id"

    /**
     * Shows message once delayMillis have passed from now.
     */
    fun scheduleNotification(context: Context, delayMillis: Long, message: String) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The counter is also the PendingIntent request code. The first reminder after a clear
        // gets 0, the next 1, and so on, so each alarm keeps its own PendingIntent instead of
        // replacing the previous one.
        val id = prefs.getInt(COUNT_KEY, 0)
        // apply() writes to disk asynchronously but updates the in-memory value at once, so a
        // second call made right after reads id + 1.
        prefs.edit().putInt(COUNT_KEY, id + 1).apply()
        val intent = Intent(context, NotificationReceiver::class.java)
            .putExtra(MESSAGE_EXTRA, message)
            .putExtra(ID_EXTRA, id)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // set() is inexact, and the system may deliver the alarm later than the given time so that
        // wake-ups can be batched.
        alarmManager.set(
            AlarmManager.RTC_WAKEUP,
            System.currentTimeMillis() + delayMillis,
            pendingIntent(context, id, intent)
        )
    }

    /**
     * Cancels every reminder scheduled since the last clear.
     */
    fun clearAllScheduledNotifications(context: Context) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        for (id in 0 until prefs.getInt(COUNT_KEY, 0)) {
            // The rebuilt intent has no extras. PendingIntent matching ignores extras and compares
            // the target component and the request code, so this still matches the alarm scheduled
            // under that id.
            alarmManager.cancel(pendingIntent(context, id, Intent(context, NotificationReceiver::class.java)))
        }
        // Ids restart at 0 after the reset. Once an alarm fires its id stays counted, so
        // cancelling it again is a no-op.
        prefs.edit().putInt(COUNT_KEY, 0).apply()
    }

    private fun pendingIntent(context: Context, id: Int, intent: Intent): PendingIntent =
        PendingIntent.getBroadcast(
            context,
            id,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
}

/**
 * Posts a reminder scheduled by NotificationScheduler.
 */
class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without the message extra posts nothing.
        val message = intent.getStringExtra(NotificationScheduler.MESSAGE_EXTRA) ?: return
        val manager = NotificationManagerCompat.from(context)
        // Without the notification permission nothing is posted.
        if (!manager.areNotificationsEnabled()) return
        // Creating a channel that already exists leaves its importance as it is, so this runs on
        // every delivery but only takes effect the first time.
        manager.createNotificationChannel(
            NotificationChannel(
                NotificationScheduler.CHANNEL_ID,
                context.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
        )
        // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP removes any
        // activities above an existing MainActivity in its task.
        val openIntent = Intent(context, MainActivity::class.java)
            .putExtra("SHOW_FREE_COIN_POPUP", true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Every reminder uses request code 0 for its tap action, so they all share one
        // PendingIntent, which carries the same extra each time.
        val notification = NotificationCompat.Builder(context, NotificationScheduler.CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_stat_onesignal_default)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(message)
            .setAutoCancel(true)
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    0,
                    openIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            .build()
        // Using the alarm's id as the notification id keeps several reminders shown side by side
        // rather than one replacing another. A missing id falls back to 0.
        manager.notify(intent.getIntExtra(NotificationScheduler.ID_EXTRA, 0), notification)
    }
}

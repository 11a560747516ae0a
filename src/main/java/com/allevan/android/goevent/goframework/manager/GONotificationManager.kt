/*
 * Keeps the app's in-app notifications: it restores them from an encrypted preference store at
 * construction, pulls the server's history list over HTTP, and decides how each newly built
 * notification is shown. Activity lifecycle callbacks track the foreground activity and a paused
 * flag, and postNotification uses that flag to pick a status-bar notification when nothing is in
 * front and an in-app dialog otherwise. notificationsById holds every known model by id, while
 * alertNotifications holds the listed ones and feeds sortedNotifications, the newest-first copy
 * handed to listeners. HTTP work runs on IO while list changes and listener calls run on Main, and
 * saveNotification writes each change back to the store.
 */
package com.allevan.android.goevent.goframework.manager

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.allevan.android.goevent.gcframework.util.GCSyncService
import com.allevan.android.goevent.gcframework.util.NetworkUtils
import com.allevan.android.goevent.goframework.notification.NotificationAdapter
import com.allevan.android.goevent.goframework.notification.GCNotificationBuilder
import com.allevan.android.goevent.goframework.notification.NotificationBuilder
import com.allevan.android.goevent.goframework.notification.NotificationCallback
import com.allevan.android.goevent.goframework.notification.ReminderNotification
import com.allevan.android.goevent.goframework.notification.model.notification.ContentNotification
import com.allevan.android.goevent.goframework.notification.model.notification.GCAdvancedNotification
import com.allevan.android.goevent.goframework.notification.model.notification.NotificationModel
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.vancouverpride.R
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.pelvevik.androidcolocator.bindings.SingletonHolder
import net.pelvevik.androidcolocator.bindings.ApiUrls
import net.pelvevik.androidcolocator.bindings.AuthorizationBindings
import net.pelvevik.androidcolocator.bindings.ExternalLinkIntents
import net.pelvevik.androidcolocator.bindings.InternalLinkHelper
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.metrics.ViewMetric
import net.pelvevik.androidcolocator.navigation.FeatureHelper
import net.pelvevik.androidcolocator.notifications.NotificationDetailFragment
import net.pelvevik.androidcolocator.notifications.NotificationHistory
import net.pelvevik.androidcolocator.notifications.NotificationHistoryItem
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Built only through FACTORY. paused stays true and currentActivity null until a start or resume
 * callback reaches this instance, so until then every notification goes to the status bar and no
 * dialog can appear.
 */
class GONotificationManager private constructor(private val context: Context) : Flushable, Application.ActivityLifecycleCallbacks {

    /**
     * Host for dialogs and for the activities opened by openNotification; when it is null those
     * steps are skipped.
     */
    private var currentActivity: Activity? = null
    /**
     * Replaced by each parsed history response.
     */
    private var serverItems: List<NotificationHistoryItem>? = null
    /**
     * No duplicate check, so a listener added twice is called twice per update.
     */
    private val listeners = ArrayList<NotificationListener>()
    private val dispatcher = Dispatchers.Main
    /**
     * Parent job of the fetch coroutines, paired with the Main dispatcher at each launch.
     */
    private var job = Job()

    /**
     * Keyed by NotificationModel.id, the same key the store uses, so a save overwrites the earlier
     * entry for that id.
     */
    private val notificationsById = HashMap<String, NotificationModel>()
    /**
     * Filled only with displayable models on restore and save; the contains checks there rely on
     * the model's equality to keep duplicates out.
     */
    private val alertNotifications: MutableList<NotificationModel> = ArrayList()
    /**
     * Reads and writes dates in the pattern year-month-day hour:minute:second.
     */
    private val baseGson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()

    /**
     * Routes every NotificationModel subtype through NotificationAdapter, which wraps baseGson;
     * used both to write and to restore store entries.
     */
    private val notificationGson =
            GsonBuilder().registerTypeHierarchyAdapter(NotificationModel::class.java,
                    NotificationAdapter(baseGson)).create()

    /**
     * User settings: alert time and notification sound are read from here.
     */
    private val settings = EncryptedSharedPreferences("goevent", context)

    /**
     * Persistent storage, mirrored in memory by notificationsById and alertNotifications.
     */
    private val notificationStore = EncryptedSharedPreferences(
            "notifications_725ce8f5071276699ec1be75ceb21f44",
            context)

    /**
     * Starts true, so before any activity starts, notifications are built synchronously and posted
     * to the status bar.
     */
    private var paused = true

    /**
     * The fetch only launches a coroutine and its parsing waits for the HTTP reply, so the restore
     * loop below runs straight on.
     */
    init {
        fetchNotifications()

        // Each store value is the JSON of one model under its id; null values and JSON that parses
        // to null are skipped.
        notificationStore.all.forEach { entry ->
            entry.value?.let {
                notificationGson.fromJson(it as String, NotificationModel::class.java)?.also { restoredNotification ->
                    notificationsById[entry.key] = restoredNotification
                    // Non-displayable models stay reachable by id for openNotification but never
                    // reach listeners.
                    if (restoredNotification.isDisplayable) {
                        if (!alertNotifications.contains(restoredNotification)) {
                            alertNotifications.add(restoredNotification)
                        }
                    }
                }
            }
        }
    }

    /**
     * Null listeners are ignored here and in removeListener.
     */
    fun addListener(listener: NotificationListener?) {
        if (listener != null) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: NotificationListener?) {
        if (listener != null) {
            listeners.remove(listener)
        }
    }

    /**
     * onNotificationsUpdated gets a fresh sorted copy of the listed notifications;
     * onNotificationsChanged carries no data and is fired from loadNotifications.
     */
    interface NotificationListener {
        fun onNotificationsChanged()

        fun onNotificationsUpdated(notifications: ArrayList<NotificationModel>)
    }

    /**
     * The getter builds a new list on each access, so every listener receives its own copy.
     */
    private fun notifyListeners() {
        for (listener in listeners) {
            listener.onNotificationsUpdated(sortedNotifications)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // currently nothing to do here
    }

    /**
     * Start and resume both mark the app as in front, so a dialog can be shown as soon as an
     * activity starts.
     */
    override fun onActivityStarted(activity: Activity) {
        paused = false
        this.currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        paused = false
        this.currentActivity = activity
    }

    /**
     * From here on new notifications are posted to the status bar, until another activity starts
     * or resumes.
     */
    override fun onActivityPaused(activity: Activity) {
        paused = true
        this.currentActivity = null
    }

    override fun onActivityStopped(activity: Activity) {
        // currently nothing to do here
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // currently nothing to do here
    }

    override fun onActivityDestroyed(activity: Activity) {
        // currently nothing to do here
    }

    /**
     * Supplies the localized dialog button labels, looked up by numeric key.
     */
    private fun getTextManager(): TextManager {
        return TextManager.getInstance(context)
    }

    /**
     * When no authorization is found the header is sent as an empty string.
     */
    private fun buildRequest(): Request {
        val auth = AuthorizationBindings.getAuthorization(context, "a70c6cf1ca40d32a00c0f0558608e3b6f82e79b9c3c89c2a740e06dbf0d63dff") ?: ""

        return Request.Builder()
                .header("Authorization", auth)
                .header("Accept", "application/json")
                .url(ApiUrls.instance.historyUrl())
                .build()
    }

    /**
     * Skipped entirely when there is no network or the user has turned notifications off; nothing
     * retries it later.
     */
    private fun fetchNotifications() {

        if (NetworkUtils.isNetworkAvailable(context) && areNotificationsEnabled()) {
            val request = buildRequest()

            GlobalScope.launch(dispatcher + job) {

                // The blocking OkHttp call runs on IO. Parsing and listener updates in
                // loadNotifications run on Main, where the lists and listeners are changed.
                val notif = async(Dispatchers.IO) {
                    try {
                        // A new client is made for each history call.
                        val response = OkHttpClient().newCall(request).execute()

                        val responseBody = response.body?.string()

                        if (responseBody != null) {
                            withContext(dispatcher) { loadNotifications(responseBody) }
                        }
                    } catch (e: Exception) {
                        // Errors are only logged, with network failures labelled apart from the
                        // rest; the lists stay as restored.
                        Log.d(this@GONotificationManager.javaClass.simpleName, when (e) {
                            is SocketTimeoutException,
                            is UnknownHostException,
                            is ConnectException -> "Connection error, ${e.localizedMessage}"
                            else -> "Caught error, ${e.localizedMessage}"
                        })
                    }
                }
                // Exceptions are caught inside the async block, so awaiting here only waits for it
                // to finish.
                notif.await()
            }
        }
    }

    /**
     * Dates 5, 9 and 7 come out as 9, 7, 5; changes to the returned list do not reach
     * alertNotifications.
     */
    val sortedNotifications: ArrayList<NotificationModel>
        get() = ArrayList(alertNotifications.sortedWith(NewestFirstComparator).toMutableList())

    /**
     * Logs a view event with the notification's id and provider.
     */
    private fun recordAnalytics(notification: NotificationModel) {
        val analyticsManager = GOAnalyticsManager.from(context)
        analyticsManager.trackEvent(ViewMetric.notificationShown(notification.id, notification.provider))
    }

    /**
     * Opens the settings store afresh on each call; an unset key counts as enabled.
     */
    fun areNotificationsEnabled(): Boolean =
            EncryptedSharedPreferences("goevent", context)
                    .getBoolean(PrefKeys.notificationKey(), true)

    // decision tree;
    // if not a reminder, if notifications disabled - don't send at all
    // if is a reminder, if reminders enabled post (regardless of notifications disabled)
    fun postNotification(notification: NotificationBuilder<*>) {

        // The app config gives the default reminder delay, used when the user has stored no alert
        // time.
        val appConfig = AppConfig.getInstance(context)

        // A missing or non-numeric value gives -1: "30" gives 30, "abc" gives -1.
        val reminderDelay = if (appConfig.getString("feature_fav_reminder_default_delay") != null) {
            appConfig.getString("feature_fav_reminder_default_delay").toLongOrNull() ?: -1L
        } else {
            -1L
        }

        // A stored alert time wins over the config default; -1 means reminders are off.
        val alertTime = settings.getLong(PrefKeys.alertTimeKey(), reminderDelay)

        val areRemindersEnabled = alertTime != -1L

        // && binds tighter than ||: with notifications off, a reminder whose alert time is 30 is
        // still posted, while any other notification is dropped.
        if (areNotificationsEnabled() || notification is ReminderNotification && areRemindersEnabled) {

            val callback: NotificationCallback = object : NotificationCallback {
                // Builders may answer off the main thread; the lists and listeners are changed
                // on Main, at once when already there.
                override fun onNotificationReady(notification: NotificationModel) {
                    // Builders may answer from another thread; Main.immediate runs the body at
                    // once when already on Main and posts it there otherwise.
                    GlobalScope.launch(Dispatchers.Main.immediate) {
                        saveNotification(notification)
                        if (notification.isDisplayable) {
                            recordAnalytics(notification)
                        }

                        // paused is read again when the model is ready, so an activity pausing
                        // during an async build sends the result to the status bar.
                        if (paused) {
                            postSystemNotification(notification)
                        } else {
                            showDialog(notification)
                        }
                    }
                }

                // A failed build is neither stored nor shown.
                override fun onFailure(failure: NotificationCallback.Failure) {}
            }

            // While paused the build goes through buildNotification; in front it goes through
            // buildAsyncNotification.
            if (paused) {
                notification.buildNotification(context, callback)
            } else {
                notification.buildAsyncNotification(context, callback)
            }
        }
    }

    private fun showDialog(notification: NotificationModel) {
        // With no activity in front the notification is only stored and listed, with no dialog.
        val activity = currentActivity

        if (activity != null) {
            activity.runOnUiThread {
                val builder = AlertDialog.Builder(currentActivity)

                val dialog = builder.create()

                dialog.setTitle(notification.message)
                // Not cancelable, so only its buttons close it.
                dialog.setCancelable(false)
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getTextManager().getString(105),
                        DialogInterface.OnClickListener { dialog, whichButton ->

                            // lets users dismiss it, no action needed
                        })

                // With neither a body nor a button URL there is nothing to open, so only the
                // dismiss button is shown.
                if (notification.body.isNullOrEmpty()) {
                    if (notification.buttonUrl.isNullOrEmpty()) {
                        dialog.show()
                        return@runOnUiThread
                    }
                }
                // Opening from the dialog passes false, so the right menu is never opened from
                // here.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getTextManager().getString(120), DialogInterface.OnClickListener { dialog, whichButton ->
                    openNotification(notification.id, false)
                })

                dialog.show()
            }
        }
    }

    private fun postSystemNotification(notification: NotificationModel) {
        val intent = Intent(context, MainMobileActivity::class.java)
        // These extras tell MainMobileActivity which notification was tapped and that it came from
        // the status bar.
        intent.putExtra("com.allevan.android.goevent.goframework.manager.GONotificationManager.EXTRA_NOTIFICATION_ID", notification.id)
        intent.putExtra("com.allevan.android.goevent.goframework.manager.GONotificationManager.EXTRA_NOTIFICATION_SENT", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // One random value serves as both notification id and PendingIntent request code, so each
        // posting gets its own entry and intent instead of replacing the last one.
        val id = UUID.randomUUID().hashCode()

        // With sound turned off the sound is null; an unset key counts as on.
        val enableSound = settings.getBoolean(PrefKeys.notificationSoundKey(), true)

        // The vibration pattern alternates off and on times in milliseconds: no delay, then four
        // 600 ms buzzes with 400 ms gaps.
        val builder = NotificationCompat.Builder(context, notification.getChannelId(context))
                .setSmallIcon(R.drawable.ic_stat_bar)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setVibrate(longArrayOf(0, 600, 400, 600, 400, 600, 400, 600))
                .setSound(if (enableSound) Uri.parse("android.resource://" + context.packageName + "/2131689483") else null)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(notification.message)
                .setTicker(notification.message)

        builder.setContentIntent(PendingIntent.getActivity(context, id, intent, 0))
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(id, builder.build())
    }

    /**
     * An unknown id leaves notification null; every check below is null-safe, so nothing is marked
     * or opened and only the open event is tracked, with a null id.
     */
    fun openNotification(notificationId: String, showRightMenu: Boolean) {
        val notification = notificationsById[notificationId]

        notification?.let {
            // Marked read and saved first, so listeners see the read state before any screen
            // opens.
            it.markAsRead()
            saveNotification(it)
        }

        // No body but a button URL: open the right menu
        if (notification?.body.isNullOrEmpty()) {
            // The right menu opens only when the caller asks for it and the front activity is
            // MainMobileActivity; it is shown again after 1000 ms.
            if (!notification?.buttonUrl.isNullOrEmpty() && showRightMenu) {
                val activity = currentActivity
                if (activity is MainMobileActivity) {
                    activity.setRightMenuActiveSegment(1)
                    activity.showRightMenu()
                    Handler().postDelayed({ activity.showRightMenu() }, 1000)
                }
            }
        }
        // An internal link is tried first, then an external link mapped to a fragment; if both
        // give null, null is passed to startActivity.
        if (notification?.body.isNullOrEmpty() && !notification?.buttonUrl.isNullOrEmpty()) {
            var intent = InternalLinkHelper.createIntent(context, notification?.buttonUrl)
            if (intent == null) {
                intent = ExternalLinkIntents.route(context, notification?.buttonUrl, true)?.let {
                    FeatureHelper.createIntent(
                        context,
                        it.fragmentClass,
                        it.args
                    )
                }
            }
            currentActivity?.startActivity(intent)
        } else if (!notification?.body.isNullOrEmpty()) {
            val extras = Bundle()
            extras.putString("com.allevan.android.goevent.extra.GCM_ID", notification?.id)
            extras.putString("com.allevan.android.goevent.extra.EXTRA_MESSAGE", notification?.message)
            extras.putString("com.allevan.android.goevent.extra.EXTRA_BODY", notification?.body)
            extras.putString("com.allevan.android.goevent.extra.EXTRA_BUTTON_URL", notification?.buttonUrl)
            extras.putString("com.allevan.android.goevent.extra.EXTRA_BUTTON_LABEL", notification?.buttonLabel)
            extras.putLong("com.allevan.android.goevent.extra.DATE", notification?.date ?: -1)
            extras.putInt("com.allevan.android.goevent.extra.GCM_TYPE", notification?.type ?: -1)
            extras.putString("com.allevan.android.goevent.extra.PROVIDER", notification?.provider)
            val intent = FeatureHelper.createIntent(context, NotificationDetailFragment::class.java,
                    extras)
            currentActivity?.startActivity(intent)
        }
        // Tracked for every call, whichever branch ran.
        val analyticsManager = GOAnalyticsManager.from(context)
        analyticsManager.trackEvent(ViewMetric.notificationOpened(notification?.id, notification?.provider))
    }

    /**
     * Runs on Main, called from the history fetch.
     */
    private fun loadNotifications(responseText: String) {

        // Each history item is checked against the ids known from the store and from earlier
        // fetches.
        serverItems = Gson().fromJson(responseText, NotificationHistory::class.java).getNotifications()

        serverItems?.forEach { serverNotification ->
            if (!notificationsById.containsKey(serverNotification.getId().toString())) {
                // Unknown items are fetched in full, in the current language, one request each.
                val url = GCNotificationBuilder.buildRichUrl(GOLocaleManager.getOrCreate(context).languageIndex, serverNotification.getId().toString())
                val request = Request.Builder()
                        .url(url)
                        .build()

                GlobalScope.launch(dispatcher + job) {

                    val notif = async(Dispatchers.IO) {
                        try {
                            // Content requests use the client from GCSyncService, not the plain
                            // client used for the history.
                            val response = GCSyncService.getOkHttpClient(context).newCall(request).execute()

                            val responseBody = response.body?.string()

                            // The alert API answers with a list, as for pushed alerts.
                            val missingNotifications: List<GCAdvancedNotification>? =
                                    baseGson.fromJson(responseBody, object : TypeToken<List<GCAdvancedNotification>>() {}.type)
                            withContext(dispatcher) {
                                missingNotifications?.forEach {
                                    // Listed and found by id like the stored ones, but not stored:
                                    // the history brings them on each start.
                                    ContentNotification(it.id, it.message, it.date.time, it, false).also { merged ->
                                        notificationsById[merged.id] = merged
                                        // Added without the displayable check that
                                        // saveNotification and the restore loop apply.
                                        alertNotifications.add(merged)
                                    }
                                }
                                // Listeners hear once per content response, after all of its items
                                // are added.
                                notifyListeners()
                            }
                        } catch (e: Exception) {
                            Log.d(this@GONotificationManager.javaClass.simpleName, when (e) {
                                is SocketTimeoutException,
                                is UnknownHostException,
                                is ConnectException -> "Connection error, ${e.localizedMessage}"
                                else -> "Caught error, ${e.localizedMessage}"
                            })
                        }
                    }
                    notif.await()
                }
            }

            // Local ids are compared as integers with the server id; the server's read time is in
            // seconds and is stored in milliseconds, so 1700 becomes 1700000.
            sortedNotifications.forEach {
                if (it.id.toInt() == serverNotification.getId()) {
                    serverNotification.getLastRead()?.toLong()?.let { lastRead -> it.setLastRead(lastRead * 1000) }
                }
            }

            sortedNotifications.sortedWith(NewestFirstSorter).toMutableList()

            // Called once for each history item, whether or not it was already known.
            listeners.forEach { listener -> listener.onNotificationsChanged() }
        }
    }

    /**
     * The store and both in-memory collections are updated together, so a restart restores the
     * same state.
     */
    private fun saveNotification(notification: NotificationModel) {
        val id = notification.id

        notificationsById[id] = notification

        if (notification.isDisplayable && !alertNotifications.contains(notification)) {
            alertNotifications.add(notification)
        }

        // Serialized with its runtime class so subtype fields are written; apply writes to disk
        // asynchronously.
        notificationStore.edit().putString(notification.id, notificationGson.toJson(notification, notification.javaClass)).apply()

        notifyListeners()
    }

    /**
     * Nothing is flushed; state is written on each save.
     */
    override fun flush(context: Context) {}

    /**
     * Descending by date: with dates 3 and 8, the 8 sorts first.
     */
    private object NewestFirstComparator : Comparator<NotificationModel> {
        override fun compare(lhs: NotificationModel, rhs: NotificationModel): Int {
            return rhs.date.compareTo(lhs.date)
        }
    }

    /**
     * Gives the same newest-first order as NewestFirstComparator.
     */
    private object NewestFirstSorter : Comparator<NotificationModel> {
        override fun compare(lhs: NotificationModel, rhs: NotificationModel): Int {
            return rhs.date.compareTo(lhs.date)
        }
    }

    /**
     * One instance is kept per process, built from a Context through the SingletonHolder base.
     */
    companion object FACTORY : SingletonHolder<GONotificationManager, Context>(::GONotificationManager)
}

/*
 * Hosts many unrelated broadcast handlers in one receiver class: the integer kind chosen at
 * construction selects a branch of onReceive, and that branch casts target to the one type it
 * expects and reacts to the intent. The secondary constructors fix the pairings for kinds 0, 4, 5
 * and 9, while every other kind depends on the caller passing a matching target to the primary
 * constructor; a mismatched target fails with ClassCastException when a broadcast arrives. Any
 * kind outside 0 to 15 hands a ContextTask to the executor of an ExecutorHolder target. Only kind
 * 0 does cleanup, in finalize, where it unregisters itself from LocalBroadcastHub.
 */
package app.session

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioDeviceInfo
import android.os.Bundle
import com.facebook.CustomTabActivity
import com.facebook.CustomTabMainActivity
import com.google.android.gms.internal.ads.bg_2
import com.google.android.gms.internal.ads.bi0
import com.google.android.gms.internal.ads.bt0
import com.google.android.gms.internal.ads.da1
import com.google.android.gms.internal.ads.jd_2
import com.google.android.gms.internal.ads.kw
import com.google.android.gms.internal.ads.qe_2
import com.google.android.gms.internal.ads.uf0
import com.google.android.gms.internal.ads.v50
import com.google.android.gms.internal.ads.vh0
import com.google.android.gms.internal.ads.xs1
import com.google.android.gms.internal.ads.ze0
import com.google.android.gms.internal.measurement.r4_2
import app.profile.MeasurementFlags
import app.profile.MeasurementHost
import appevents.InternalLogger
import audio.AudioCapabilitiesMonitor
import audio.AudioCapabilitySet
import broadcast.ReceiverMultiplexer
import constraints.BatteryChargingTracker
import constraints.BatteryNotLowTracker
import constraints.BroadcastConstraintTracker
import constraints.StorageNotLowTracker
import core.UserSettings
import crashshield.CrashShieldHandler
import display.DeviceUnlockState
import jobs.JobRunnable
import localbroadcast.LocalBroadcastHub
import logging.Logger
import media.PlaybackAttributes
import runnables.ContextTask
import scheduling.ExecutorHolder
import tracking.EventTracker
import work.WorkLogger
import java.util.ArrayList
import java.util.Objects
import java.util.WeakHashMap
import org.json.JSONException
import org.json.JSONObject

/**
 * Broadcast receiver whose behaviour is selected by [kind]; [target] is the object it reports to.
 */
class AppBroadcastReceiver(@JvmField val kind: Int,
                           @JvmField val target: Any?) : BroadcastReceiver() {
    /**
     * Kind 4 with the shared bt0.d object as target, so every receiver built this way reports
     * screen on and off to that one object.
     */
    constructor() : this(4, bt0.d) {}
    /**
     * Kind 0 keeps the application context, and finalize later casts target back to Context to
     * find the LocalBroadcastHub it unregisters from.
     */
    constructor(context: Context) : this(0, context.applicationContext) {}
    /**
     * Only the handler is stored, as the target for kind 5; the listener argument is not kept.
     */
    constructor(listener: da1, handler: bi0) : this(5, handler) {}
    constructor(appEventsLogger: MeasurementHost) : this(9, appEventsLogger) {}

    companion object {
        @JvmStatic
        var instance: AppBroadcastReceiver? = null
            get() {
                // Whenever CrashShieldHandler flags this class, the getter returns null without
                // reading the field.
                if (CrashShieldHandler.isObjectCrashing(AppBroadcastReceiver::class.java)) {
                    return null
                }

                // Any throwable while reading is passed to CrashShieldHandler, and the getter
                // returns null rather than rethrowing.
                return try {
                    field
                } catch (th: Throwable) {
                    CrashShieldHandler.handleThrowable(AppBroadcastReceiver::class.java, th)
                    null
                }
            }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {

            // Kind 0 turns an intent carrying event_name and event_args into a logged event whose
            // name gets the bf_ prefix; if event_name is missing, string concatenation gives
            // "bf_null".
            0 -> {
                if (CrashShieldHandler.isObjectCrashing(this)) {
                    return
                }
                try {
                    val logger = InternalLogger( context, null)
                    val eventName = "bf_" + intent?.getStringExtra("event_name")
                    val eventArgs = intent?.getBundleExtra("event_args")
                    val params = Bundle()
                    val keys = eventArgs?.keySet()
                    if (keys != null) {
                        // Each key keeps only letters, digits, space, underscore and hyphen, and
                        // then loses leading and trailing spaces and hyphens, so " my.key! "
                        // becomes "my-key". Two keys that clean to the same text share one slot,
                        // and the later one wins. A value that is not a String fails the cast, and
                        // the catch below drops the whole event.
                        for (key in keys) {
                            // Sanitize the key before forwarding the value
                            @Suppress("DEPRECATION") params.putString(
                                key.replace("[^0-9a-zA-Z _-]".toRegex(), "-")
                                    .replace("^[ -]*".toRegex(), "").replace("[ -]*$".toRegex(), ""),
                                eventArgs!!.get(key) as String?)
                        }
                    }
                    // The parameters are always built, but the event is logged only when
                    // auto-logging is enabled in UserSettings.
                    if (UserSettings.isAutoLogEnabled()) {
                        logger.logEvent(eventName, params)
                    }
                } catch (th: Throwable) {
                    // Failures in this branch are reported to CrashShieldHandler instead of
                    // escaping onReceive.
                    CrashShieldHandler.handleThrowable(this, th)
                }
            }

            1 -> {
                (target as qe_2).c()
            }

            2 -> {
                (target as bg_2).d(3)
            }

            3 -> {
                val task = ze0(1, this, context)
                (target as uf0).a.execute(task)
            }

            // Only SCREEN_OFF and SCREEN_ON change anything, and field b is set to the same
            // boolean that is passed to a. Other actions are ignored, and a null intent or action
            // throws.
            4 -> {
                val screenState = target as bt0
                if (intent!!.action!! == "android.intent.action.SCREEN_OFF") {
                    screenState.a(true, screenState.c)
                    screenState.b = true
                } else if (intent.action!! == "android.intent.action.SCREEN_ON") {
                    screenState.a(false, screenState.c)
                    screenState.b = false
                }
            }

            5 -> {
                // The constant is on the left of the comparison, so a null action simply does not
                // match; a null intent still throws.
                if ("android.media.AUDIO_BECOMING_NOISY" == intent!!.action) {
                    (target as bi0).d(jd_2(9))
                }
            }

            6 -> {
                // The sticky broadcast that is delivered right at registration is skipped, so only
                // changes that happen afterwards reach the target.
                if (!isInitialStickyBroadcast) {
                    val audioTarget = target as vh0
                    audioTarget.b(xs1.b(context, intent, audioTarget.z0 as v50?, audioTarget.y0 as AudioDeviceInfo?))
                }
            }

            7 -> {
                // The capability set is built from the intent together with the monitor's current
                // attributes, routed device and profile list. The list is fetched only for
                // broadcasts that are not the initial sticky one.
                val monitor = target as AudioCapabilitiesMonitor
                if (!isInitialStickyBroadcast) {
                    val profiles = monitor.listProfiles()
                    monitor.onCapabilitiesChanged(
                        AudioCapabilitySet.fromIntent(
                            context, intent, monitor.attributes as PlaybackAttributes?,
                            monitor.routedDevice as AudioDeviceInfo?, profiles))
                }
            }

            8 -> {
                (target as kw).s()
            }

            // Kind 9 checks, in order, for a null intent, a null action and then one of two known
            // actions, and the first two cases only log a warning. Each logger or scheduler is
            // checked with checkInitialized before it is used.
            9 -> {
                val host = target as MeasurementHost
                if (intent == null) {
                    val logger = host.logger
                    MeasurementHost.checkInitialized(logger)
                    logger.warning.log("App receiver called with null intent")
                } else {
                    val action = intent.action
                    if (action == null) {
                        val logger = host.logger
                        MeasurementHost.checkInitialized(logger)
                        logger.warning.log("App receiver called with null action")
                    } else {
                        when (action) {
                            "com.google.android.gms.measurement.BATCHES_AVAILABLE" -> {
                                val logger = host.logger
                                MeasurementHost.checkInitialized(logger)
                                logger.verbose.log("[sgtm] App Receiver notified batches are available")
                                val scheduler = host.scheduler
                                MeasurementHost.checkInitialized(scheduler)
                                // The batches job is given this receiver, while the triggers job
                                // below is given the host.
                                scheduler.post(JobRunnable(16, this))
                            }
                            "com.google.android.gms.measurement.TRIGGERS_AVAILABLE" -> {
                                r4_2.a()
                                // When the trigger-notification flag is off, the branch returns
                                // without logging or posting anything.
                                if (!host.config.isEnabled(null, MeasurementFlags.TRIGGER_NOTIFICATIONS)) {
                                    return
                                }
                                val logger = host.logger
                                MeasurementHost.checkInitialized(logger)
                                logger.verbose.log("App receiver notified triggers are available")
                                val scheduler = host.scheduler
                                MeasurementHost.checkInitialized(scheduler)
                                scheduler.post(JobRunnable(17, host))
                            }
                            else -> {
                                val logger = host.logger
                                MeasurementHost.checkInitialized(logger)
                                logger.warning.log("App receiver called with unknown action")
                            }
                        }
                    }
                }
            }

            // Kind 10 copies every bundle entry into a JSONObject; an entry that JSONObject
            // rejects is logged and skipped, and the rest are still copied.
            10 -> {
                val properties = JSONObject()
                val bundle = intent!!.getBundleExtra("event_args")
                if (bundle != null) {
                    for (key in bundle.keySet()) {
                        try {
                            @Suppress("DEPRECATION")
                            properties.put(key, bundle.get(key))
                        } catch (e: JSONException) {
                            Logger.warn(
                                "MixpanelAPI.AL",
                                "failed to add key \"$key\" to properties for tracking bolts event",
                                e
                            )
                        }
                    }
                }
                val tracker = target as EventTracker
                // The name gets a "$" prefix, and a missing extra produces "$null". The properties
                // are built even when the tracker is opted out, but track is called only when it
                // is not.
                val eventName = "$" + intent.getStringExtra("event_name")
                if (!tracker.isOptedOut()) {
                    tracker.track(eventName, properties, false)
                }
            }

            11 -> {
                (target as CustomTabActivity).finish()
            }

            // CLEAR_TOP together with SINGLE_TOP sends the refresh intent, carrying the incoming
            // URL, to the existing CustomTabMainActivity through onNewIntent instead of creating a
            // new instance.
            12 -> {
                val activity = target as CustomTabMainActivity
                val refreshIntent = Intent(activity, CustomTabMainActivity::class.java)
                refreshIntent.action = "CustomTabMainActivity.action_refresh"
                refreshIntent.putExtra(
                    "CustomTabMainActivity.extra_url",
                    intent!!.getStringExtra("CustomTabMainActivity.extra_url"))
                refreshIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                activity.startActivity(refreshIntent)
            }

            // The tracker's own kind picks the table: 0 maps two charging and two discharging
            // actions, 1 maps battery low and okay, and any other value maps storage low and ok.
            // Actions not in the table leave the state as it was.
            13 -> {
                val tracker = target as BroadcastConstraintTracker
                when (tracker.kind) {
                    0 -> {
                        val action = intent!!.action
                        if (action != null) {
                            WorkLogger.get().debug(BatteryChargingTracker.TAG, "Received $action")
                            when (action) {
                                "android.intent.action.ACTION_POWER_DISCONNECTED" -> tracker.setState(false)
                                "android.os.action.DISCHARGING" -> tracker.setState(false)
                                "android.os.action.CHARGING" -> tracker.setState(true)
                                "android.intent.action.ACTION_POWER_CONNECTED" -> tracker.setState(true)
                            }
                        }
                    }
                    1 -> {
                        if (intent!!.action != null) {
                            WorkLogger.get().debug(BatteryNotLowTracker.TAG, "Received " + intent.action)
                            val action = intent.action
                            if (action != null) {
                                when (action) {
                                    "android.intent.action.BATTERY_LOW" -> tracker.setState(false)
                                    "android.intent.action.BATTERY_OKAY" -> tracker.setState(true)
                                }
                            }
                        }
                    }
                    else -> {
                        if (intent!!.action != null) {
                            WorkLogger.get().debug(StorageNotLowTracker.TAG, "Received " + intent.action)
                            val action = intent.action
                            if (action != null) {
                                when (action) {
                                    "android.intent.action.DEVICE_STORAGE_OK" -> tracker.setState(true)
                                    "android.intent.action.DEVICE_STORAGE_LOW" -> tracker.setState(false)
                                }
                            }
                        }
                    }
                }
            }

            // Kind 14 first collects the receivers whose filters match, then calls each of them
            // once the loop over the WeakHashMap has ended, so a receiver that changes
            // receiverFilters during onReceive does not disturb that iteration. The lock on the
            // multiplexer is held through both steps.
            14 -> {
                val multiplexer = target as ReceiverMultiplexer
                synchronized(multiplexer) {
                    // Collect matching receivers first, then dispatch to them
                    val list = ArrayList<BroadcastReceiver>()
                    for ((receiver, filter) in multiplexer.receiverFilters as WeakHashMap<*, *>) {
                        if ((filter as IntentFilter).hasAction(intent!!.action)) {
                            list.add(receiver as BroadcastReceiver)
                        }
                    }
                    for (i in 0 until list.size) {
                        list[i].onReceive(context, intent)
                    }
                }
            }

            // Only USER_PRESENT sets unlocked and only SCREEN_OFF clears it, so SCREEN_ON on a
            // locked screen leaves the value false. Objects.equals tolerates a null action.
            15 -> {
                val state = target as DeviceUnlockState
                if (Objects.equals(intent!!.action, "android.intent.action.USER_PRESENT")) {
                    state.unlocked = true
                } else if ("android.intent.action.SCREEN_OFF" == intent.action) {
                    state.unlocked = false
                }
            }

            else -> {
                (target as ExecutorHolder).executor.execute(ContextTask(4, this, context))
            }

        }
    }

    /**
     * Only kind 0 reacts when the receiver is finalized, by unregistering itself from the
     * LocalBroadcastHub of the stored context. Throwables go to CrashShieldHandler, and none
     * escape finalize.
     */
    protected fun finalize() {
        when (kind) {
            0 -> {
                if (CrashShieldHandler.isObjectCrashing(this)) {
                    return
                }
                try {
                    if (CrashShieldHandler.isObjectCrashing(this)) {
                        return
                    }
                    try {
                        LocalBroadcastHub.getInstance(target as Context).unregisterReceiver(this)
                    } catch (th: Throwable) {
                        CrashShieldHandler.handleThrowable(this, th)
                    }
                } catch (th2: Throwable) {
                    CrashShieldHandler.handleThrowable(this, th2)
                }
            }
        }
    }
}

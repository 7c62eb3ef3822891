/*
 * Keeps the app's settings, paid flag, rate-us throttling and reminder options as keyed values in
 * one SharedPreferences file, each getter supplying a default for a missing key. Writes go through
 * the androidx edit extension, which applies them asynchronously unless told to commit.
 * navigateFromSplash reads a second preference file to pick the start route, then opens the main
 * activity and finishes the calling one.
 */
package water.eject.speaker.cleaner.data.repository

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.core.content.edit
import water.eject.speaker.cleaner.app.MainActivityCompose

/**
 * The app's stored settings and the paid flag, over the preference file that AppModule opens.
 */
interface WaterEjectRepository {
    val preferences: SharedPreferences
    var ejectDuration: Int
    var hintDisabled: Boolean
    val googleCommandHidden: Boolean

    fun isPurchased(): Boolean
    fun setPurchased(purchased: Boolean)
    fun setFirstSyncDone(done: Boolean)
    fun shouldShowRateUs(): Boolean
    fun markRateUsShown()
    fun getReminderIsOn(): Boolean
    fun setReminderIsOn(isOn: Boolean)
    fun getReminderIntervalMonths(): Int
    fun setReminderIntervalMonths(months: Int)
    suspend fun navigateFromSplash(activity: Activity)
}

/**
 * When isPro is true, isPurchased always returns true and a stored false from setPurchased has no
 * effect on it.
 */
class DefaultWaterEjectRepository(
    override val preferences: SharedPreferences,
    private val isPro: Boolean
) : WaterEjectRepository {

    /**
     * Defaults to 30 until a value is stored.
     */
    override var ejectDuration: Int
        get() = preferences.getInt("EJECT_DURATION_KEY", 30)
        set(value) = preferences.edit { putInt("EJECT_DURATION_KEY", value) }

    override var hintDisabled: Boolean
        get() = preferences.getBoolean("TONE_HINT_HIDDEN_KEY", false)
        set(value) = preferences.edit { putBoolean("TONE_HINT_HIDDEN_KEY", value) }

    override val googleCommandHidden: Boolean
        get() = preferences.getBoolean("GOOGLE_COMMAND_HIDDEN_KEY", false)

    override fun isPurchased(): Boolean = isPro || preferences.getBoolean("IS_PURCHASED_KEY", false)

    override fun setPurchased(purchased: Boolean) = preferences.edit { putBoolean("IS_PURCHASED_KEY", purchased) }

    override fun setFirstSyncDone(done: Boolean) = preferences.edit { putBoolean("IS_FIRST_SYNC_DONE_KEY", done) }

    /** Offered once per completed cleaning until it has been answered three times, at most once a day. */
    override fun shouldShowRateUs(): Boolean {
        val shownCount = preferences.getInt("RATE_US_SHOWN_COUNT_KEY", 0)
        val lastShown = preferences.getLong("LAST_RATE_US_SHOWN_DATE_KEY", 0L)
        // For example, with two showings and the last one 25 hours ago this returns true, and once
        // the count reaches 3 it never does; a missing date reads as 0, so the day check passes at
        // first.
        return shownCount < 3 && System.currentTimeMillis() - lastShown >= 24 * 60 * 60 * 1000L
    }

    override fun markRateUsShown() = preferences.edit {
        // Reads the current count inside the same edit and stores one more, together with the time
        // of this showing.
        putInt("RATE_US_SHOWN_COUNT_KEY", preferences.getInt("RATE_US_SHOWN_COUNT_KEY", 0) + 1)
        putLong("LAST_RATE_US_SHOWN_DATE_KEY", System.currentTimeMillis())
    }

    override fun getReminderIsOn(): Boolean = preferences.getBoolean("REMINDER_IS_ON_KEY", false)

    override fun setReminderIsOn(isOn: Boolean) = preferences.edit { putBoolean("REMINDER_IS_ON_KEY", isOn) }

    /**
     * Defaults to one month when unset.
     */
    override fun getReminderIntervalMonths(): Int = preferences.getInt("REMINDER_INTERVAL_MONTHS_KEY", 1)

    override fun setReminderIntervalMonths(months: Int) = preferences.edit { putInt("REMINDER_INTERVAL_MONTHS_KEY", months) }

    /**
     * Onboarding comes first until it has been shown once, then the start paywall for a user who
     * has not paid; a paid user gets no start route, which opens the cleaner.
     */
    override suspend fun navigateFromSplash(activity: Activity) {
        // This flag lives in a separate file, not in preferences, and reads false until something
        // sets it.
        val onboardingShown = activity.getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
            .getBoolean("onboardingIsPresent", false)
        val startRoute = when {
            !onboardingShown -> "onboarding"
            !isPurchased() -> "choose_premium"
            else -> null
        }
        // For a paid user who has seen onboarding the extra is put with a null value; the calling
        // activity then finishes, so Back from the main activity does not return to it.
        activity.startActivity(Intent(activity, MainActivityCompose::class.java).putExtra("START_ROUTE", startRoute))
        activity.finish()
    }
}

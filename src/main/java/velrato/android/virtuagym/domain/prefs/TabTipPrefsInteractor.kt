/*
 * Keeps one enabled flag per tip card in the app's shared preferences. Each public member maps to
 * one key constant and goes through isEnabled or setEnabled, so all the flags share the same store
 * and the same default.
 */
package velrato.android.virtuagym.domain.prefs

import android.content.SharedPreferences
import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/**
 * Whether each one-time tip card is still to be shown. Every tip starts enabled and is turned off
 * once the user dismisses it.
 */
class TabTipPrefsInteractor @Inject constructor() {

    /**
     * Looked up on each access rather than held, so it follows whatever VelratoAppBase.prefs holds
     * at that moment.
     */
    private val preferences: SharedPreferences
        get() = VelratoAppBase.prefs.sharedPreferences

    /**
     * A key that was never written reads as true.
     */
    private fun isEnabled(key: String) = preferences.getBoolean(key, true)

    private fun setEnabled(key: String, enabled: Boolean) {
        // apply writes to disk in the background and reports no failure, but a read right
        // afterwards already sees the new value.
        preferences.edit().putBoolean(key, enabled).apply()
    }

    val scheduleFilterTipEnabled: Boolean
        get() = isEnabled(KEY_SCHEDULE_FILTER)

    val staffScheduleTipEnabled: Boolean
        get() = isEnabled(KEY_SCHEDULE_STAFF)

    /**
     * Unlike the coach tips, these schedule tips can be turned on again by passing true.
     */
    fun setShowScheduleFilterTab(show: Boolean) = setEnabled(KEY_SCHEDULE_FILTER, show)

    fun setShowScheduleStaffTab(show: Boolean) = setEnabled(KEY_SCHEDULE_STAFF, show)

    fun isCoachCoachingTipEnabled() = isEnabled(KEY_COACH_COACHING)

    fun disableCoachCoachingTip() = setEnabled(KEY_COACH_COACHING, false)

    fun isCoachPerformanceTabTipEnabled() = isEnabled(KEY_COACH_PERFORMANCE)

    fun setCoachTabTipCoachPerformanceEnabled(enabled: Boolean) = setEnabled(KEY_COACH_PERFORMANCE, enabled)

    fun disableCoachNotesTabTip() = setEnabled(KEY_COACH_NOTES, false)

    /**
     * The stored flags are looked up by these strings, so renaming one loses its stored value and
     * that tip shows again.
     */
    companion object {
        private const val KEY_SCHEDULE_FILTER = "schedule.tab_tip_filter_enabled"
        private const val KEY_SCHEDULE_STAFF = "schedule.tab_tip_staff_enabled"
        private const val KEY_COACH_COACHING = "coach.tab_tip_coach_coaching_enabled"
        private const val KEY_COACH_PERFORMANCE = "coach.tab_tip_coach_performance_enabled"
        // Also read directly by NoteOverviewPresenter.
        private const val KEY_COACH_NOTES = "coach.tab_tip_coach_notes_enabled"
    }
}

/*
 * Reads and writes filter id lists in the app preferences as string sets, under keys from
 * buildPrefKey, which callers reach through the companion without an instance.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.model

import velrato.android.common.VelratoAppBase

import javax.inject.Inject

class ScheduleFilterPrefsInteractor @Inject constructor() {
    companion object {

    fun buildPrefKey(clubMatId : Long, key: String): String {
        // For example, 42 and "activity_ids" give "user_club_schedule_filter.42.activity_ids".
        return "user_club_schedule_filter." + clubMatId + "." + key
    }

    fun loadFilterIds(clubMatId: Long, key: String): ArrayList<Long> {
        val prefKey = buildPrefKey(clubMatId, key)
        val idStrings : Set<String> = VelratoAppBase.prefs.getStringSet(prefKey, emptySet())
        // A set keeps no order or duplicates, so ids come back in set order.
        val ids = idStrings.map { it.toLong() }
        return ArrayList(ids)
    }

    fun saveFilterIds(clubMatId: Long, key: String, ids: List<Long>) {
        VelratoAppBase.prefs.putStringSet(
            buildPrefKey(clubMatId, key),
            ids.map { it.toString() }.toSet()
        )
    }
}
}

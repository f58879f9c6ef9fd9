/*
 * Holds a training session's sync state and works out how long it lasted. calculateDuration uses
 * the completed time minus the started time, less any closed pauses read from the pauses JSON by
 * TrainingSessionPausesJsonParser. Without both timestamps it falls back to the span of the
 * heart-rate samples. markDeleted and completeIfOutdated set timestamps and then call markDirty,
 * which updates timestampUpdated and sets dirty.
 */
package velrato.android.activity_core.trainingsessions.model

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser
import velrato.android.activity_core.trainingsessions.parser.TrainingSessionPausesJsonParser
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.movetolibrary.SyncableObject

import java.util.Date

data class TrainingSession(
    val guid: String,
    val userId: Int,
    var performDate: Date,
    var heartRateSession: String?,
    var timestampHrStarted: Timestamp?,
    val timestampCreated: Timestamp,
    val timestampStarted: Timestamp?,
    var timestampUpdated: Timestamp,
    var timestampDeleted: Timestamp?,
    var timestampCompleted: Timestamp?,
    var dirty: Boolean,
    var trainingSessionActivities: MutableList<TrainingSessionActivity>?,
    var activityInstances: List<Activity>?,
    var gpsStartPoint: String?,
    var gpsRelativePath: String?,
    var fitpoints: Int?,
    var dirtyFitpoints: Boolean,
    // pauses are (optionally) added to calculate duration (pause gaps are subtracted)
    val pauses: String?,
) : SyncableObject() {

    /**
     * Returns milliseconds. For example, started at 1000, completed at 61000 and one closed pause
     * from 10000 to 20000 gives 60000 − 10000 = 50000. The heart-rate list is parsed even when
     * both timestamps are present.
     */
    fun calculateDuration(): Long {
        val heartRates =
            HeartRateJsonParser().parse(heartRateSession, timestampStarted)
        val end = timestampCompleted
        val start = timestampStarted
        return if (start != null && end != null) {
            val totalMs = end.getMillis() - start.getMillis()
            // Pauses with a null end are still open, so they are dropped and do not count.
            val pauses = TrainingSessionPausesJsonParser.parsePauses(pauses).filter { it.pauseEnd != null }
            val pauseDuration = pauses.fold(0L) { acc, next ->
                acc + (next.pauseEnd!! - next.pauseStart)
            }
            // Clamped at zero, so pauses longer than the session never give a negative duration.
            maxOf(0, totalMs - pauseDuration)
        } else if (heartRates.isNotEmpty()) {
            // Uses the span between the first and last entries in the parsed list's order.
            heartRates.last().timestamp.getMillis() - heartRates.first().timestamp.getMillis()
        } else {
            0
        }
    }

    fun isCompleted(): Boolean {
        // A null or zero-second completion timestamp counts as not completed.
        return (timestampCompleted?.getSeconds() ?: 0L) > 0
    }

    fun completeIfOutdated() {
        // Only sessions whose performDate is before the start of today are completed.
        if (!isCompleted() && performDate.before(Timestamp.now().startOfDay().toDate())) {
            timestampCompleted = Timestamp.now()
            markDirty()
        }
    }

    fun markDeleted() {
        timestampDeleted = Timestamp.now()
        trainingSessionActivities = arrayListOf()
        activityInstances = arrayListOf()

        val fitpoints = fitpoints
        // A null or zero fitpoints value leaves dirtyFitpoints unchanged.
        if (fitpoints != null && fitpoints > 0) {
            dirtyFitpoints = true
        }

        markDirty()
    }

    companion object Factory

    fun markDirty() {
        timestampUpdated = Timestamp.now()
        dirty = true
    }

}

/*
 * Turns one row of the joined activity and activity definition query into an ActivityHistoryItem.
 * The definition's type column picks the branch: cardio rows read duration, speed, distance and a
 * flag into CardioTypeData, and strength rows decode blob columns into arrays for
 * StrengthTypeData. Units and the duration formatter are injected fields, so they must be set
 * before fromCursor runs.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.model

import android.database.Cursor
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activity.ActivityRpe
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.util.BitFiddling
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.max

class ActivityHistoryItemMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<ActivityHistoryItem> {

    @Inject
    lateinit var speedUnit: SpeedUnit

    @Inject
    lateinit var distanceUnit: DistanceUnit

    @Inject
    lateinit var durationFormatter: DurationFormatter

    /**
     * Reads columns by name through CursorHelper, so the cursor must already point at a row that
     * has the activity columns plus the definition's type and flag columns.
     */
    override fun fromCursor(cursor: Cursor): ActivityHistoryItem {
        val activityId = CursorHelper.getLong(cursor, ActivityTable.idColumn)
        val timestamp = CursorHelper.getLong(cursor, ActivityTable.timestampColumn)
        val note = CursorHelper.getString(cursor, ActivityTable.personalNoteColumn)
        val rpe = ActivityRpe.findByDisplayId(CursorHelper.getInt(cursor, ActivityTable.rpeColumn))
        val type = Type.fromId(CursorHelper.getInt(cursor, ActivityDefinitionTable.typeColumn))
        val typeData: ActivityHistoryItem.TypeData =
            when (type) {
                Type.CARDIO -> {
                    // Duration is stored in whole seconds and shown in the TECHNICAL format.
                    val duration = Duration(
                        CursorHelper.getLong(cursor, ActivityTable.durationColumn),
                        TimeUnit.SECONDS
                    )
                    ActivityHistoryItem.CardioTypeData(
                        duration = duration,
                        durationText = durationFormatter.format(
                            duration,
                            DurationFormatter.DurationFormat.TECHNICAL,
                            TimeUnit.SECONDS
                        ),
                        speed = Speed(
                            CursorHelper.getFloat(cursor, ActivityTable.speedColumn),
                            speedUnit
                        ),
                        distance = Distance(
                            CursorHelper.getFloat(cursor, ActivityTable.distanceColumn),
                            distanceUnit
                        ),
                        isPrimary = CursorHelper.getBoolean(cursor, ActivityDefinitionTable.cardioFlagColumn),
                        intensity = CursorHelper.getInt(cursor, ActivityTable.kcalColumn)
                    )
                }

                Type.STRENGTH -> {
                    val setType = SetType.fromId(
                        CursorHelper.getInt(cursor, ActivityTable.setTypeColumn)
                    )
                    // The reps column holds a blob that is decoded into ints and kept as the
                    // bitmask.
                    val bitmask = BitFiddling.bytesToInts(
                        CursorHelper.getBlob(cursor, ActivityTable.repsColumn)
                    )
                    // Per-set ints come from the secondsInSets column through getIntArray.
                    val reps = CursorHelper.getIntArray(cursor, ActivityTable.secondsInSetsColumn)
                    // Weights are stored as a blob of ints that each hold a float's raw IEEE 754
                    // bits, so Float.fromBits restores each value, and a null blob gives an empty
                    // array.
                    var amounts = CursorHelper.getBlob(cursor, ActivityTable.weightsColumn)
                        ?.let { BitFiddling.bytesToInts(it) }
                        ?.map {
                            Float.fromBits(it)
                        }
                        ?.toFloatArray()
                        ?: floatArrayOf()
                    // isCompleted is taken from the definition's strength flag, not from the
                    // activity row.
                    val isCompleted = CursorHelper.getBoolean(cursor, ActivityDefinitionTable.strengthFlagColumn)
                    // Without stored weights every set gets a weight of zero
                    if (amounts.isEmpty()) {
                        // Sized to the longer of the two arrays, so a bitmask of 3 ints and 5 reps
                        // gives 5 zero weights.
                        amounts = FloatArray(max(bitmask.size, reps.size))
                        repeat(amounts.size) { index ->
                            amounts[index] = 0f
                        }
                    }
                    ActivityHistoryItem.StrengthTypeData(
                        setType = setType,
                        bitmask = bitmask,
                        reps = reps,
                        amounts = amounts,
                        isCompleted = isCompleted
                    )
                }
            }
        // The stored long is converted with Timestamp.fromLong when the item is built.
        return ActivityHistoryItem(
            activityId,
            Timestamp.fromLong(timestamp),
            note,
            rpe,
            typeData
        )
    }
}

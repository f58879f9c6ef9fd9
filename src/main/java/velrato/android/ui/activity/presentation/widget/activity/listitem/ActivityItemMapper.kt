/*
 * Builds the display text for an activity row from a cursor that holds both activity and
 * activity-definition columns. formatSummary picks its output by definition type. For set-based
 * rows it lists reps or seconds per set, and beyond five sets it shows only a set count. For
 * duration-based rows it formats the stored seconds. getDisplayName picks the male or female name
 * using the injected user's avatar type. The injected fields must be set before the instance
 * methods run, while the companion readers need no injection.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import android.database.Cursor
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.avatartype.AvatarType
import velrato.android.common.domain.util.BitFiddling
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.ui.activity.R
import java.util.concurrent.TimeUnit
import javax.inject.Inject

open class ActivityItemMapper @Inject constructor() : Mapper() {

    /**
     * Set by field injection after construction; reading any of these lateinit fields before
     * injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var durationFormatter: DurationFormatter

    /**
     * Returns an empty string when the type is neither 0 nor 1, or when a set-based row's set type
     * is neither REPS nor SECONDS.
     */
    open fun formatSummary(cursor: Cursor): String = buildString {
        val activityType = getDefinitionType(cursor)

        // 1: set-based activity, 0: duration-based activity
        if (activityType == 1) {
            val setType = CursorHelper.getInt(cursor, ActivityTable.setTypeColumn)
            val type = SetType.fromId(setType)

            if(type == SetType.REPS) {
                // Reps are stored as a blob that BitFiddling.bytesToInts unpacks into one value
                // per set, while seconds are read from an int-array column.
                val repsPerSet = BitFiddling.bytesToInts(CursorHelper.getBlob(cursor, ActivityTable.repsColumn))
                // Example: six sets give the activity_sets plural with count 6. Three sets of 10,
                // 8 and 6 give three activity_reps strings, each followed by a space, which leaves
                // a trailing space.
                if (repsPerSet.size > 5) {
                    val numSets = repsPerSet.size
                    append(resourceRetriever.getQuantityString(R.plurals.activity_sets, numSets, numSets))
                } else {
                    for (reps in repsPerSet) {
                        append(resourceRetriever.getString(R.string.activity_reps, reps)).append(' ')
                    }
                }
            } else if(type == SetType.SECONDS) {
                val secondsPerSet = CursorHelper.getIntArray(cursor, ActivityTable.secondsInSetsColumn)
                if (secondsPerSet.size > 5) {
                    val numSets = secondsPerSet.size
                    append(resourceRetriever.getQuantityString(R.plurals.activity_sets, numSets, numSets))
                } else {
                    for (seconds in secondsPerSet) {
                        // Seconds are appended raw with an "s" suffix, so sets of 30 and 45 yield
                        // "30s 45s ".
                        append(seconds).append("s ")
                    }
                }
            }

        } else if (activityType == 0) {
            // The duration column is read as seconds and formatted in the VERY_SHORT format.
            val duration = Duration(CursorHelper.getLong(cursor, ActivityTable.durationColumn), TimeUnit.SECONDS)
            append(durationFormatter.format(duration, DurationFormatter.DurationFormat.VERY_SHORT, TimeUnit.SECONDS))
        }
    }

    fun getDisplayName(cursor: Cursor): String {
        // The female name is used when it is non-empty and either the avatar is female or the male
        // name is null or empty. Otherwise the male name is used. When no female name exists and
        // the male name is null, checkNotNull throws IllegalStateException, but an empty male name
        // passes through.
        val userHasFemaleAvatar = userDetails.getAvatarType() == AvatarType.FEMALE

        val maleDisplayName = CursorHelper.getString(cursor, ActivityDefinitionTable.maleNameColumn)
        val femaleDisplayName = CursorHelper.getString(cursor, ActivityDefinitionTable.femaleNameColumn)

        return if (!femaleDisplayName.isNullOrEmpty()) {
            if (userHasFemaleAvatar || maleDisplayName.isNullOrEmpty()) femaleDisplayName else maleDisplayName
        } else {
            checkNotNull(maleDisplayName)
        }
    }

    companion object {

        /**
         * Column readers that work without an injected instance; getDefinitionTitle throws
         * NullPointerException on a null title.
         */
        fun getDefinitionId(cursor: Cursor) = CursorHelper.getLong(cursor, ActivityDefinitionTable.idColumn)

        fun getActivityId(cursor: Cursor) = CursorHelper.getLong(cursor, ActivityTable.idColumn)

        fun getDefinitionName(cursor: Cursor) = CursorHelper.getString(cursor, ActivityDefinitionTable.nameColumn)

        fun getDefinitionTitle(cursor: Cursor) = CursorHelper.getString(cursor, ActivityDefinitionTable.titleColumn)!!

        fun getDefinitionType(cursor: Cursor) = CursorHelper.getInt(cursor, ActivityDefinitionTable.typeColumn)

        fun isDefinitionActive(cursor: Cursor) = CursorHelper.getBoolean(cursor, ActivityDefinitionTable.activeColumn)
    }
}

/*
 * Loads an activity's info for the player screen and, when its definition uses weights but the
 * activity has none yet, fills in set weights derived from the user's latest weighted activity of
 * the same definition. fetchActivityInfo chains the lookup, the history query and the save into
 * one Single that runs on the IO scheduler and delivers on the main thread. The two nested Func1
 * classes are the mapping steps of that chain.
 */
package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoRepository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight

import javax.inject.Inject

import kotlin.math.roundToInt

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

class ActivityPlayerPageModel @Inject constructor() {

    @Inject
    internal lateinit var activityInfoRepository: ActivityInfoRepository

    @Inject
    internal lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    internal lateinit var activityRepository: ActivityRepository

    /**
     * Resolves to the stored info unchanged, except in the weight-filling branch, where the info
     * is edited in place and saved only if the activity is dated today or earlier.
     */
    fun fetchActivityInfo(
        activityId: Long,
        userId: Long
    ): rx.Single<ActivityInfo> {
        return activityInfoRepository
            .find(activityId, userId)
            .flatMap {
                when {
                    it == null -> {
                        rx.Single.just(null)
                    }
                    // Assumes a non-null activity on any info that reaches this check.
                    it.activityDefinition.usesWeights && !it.activity!!.hasWeights -> {
                        val motherUserId = it.activity!!.userId
                        // Without a user id no history can be queried, so the info passes through
                        // with no weights filled.
                        val activityInfoWith1Rm = if (motherUserId != null) {
                            // Most recent done activities of the same definition for this user
                            val queryBuilder = SqlQueryBuilder()
                            with(queryBuilder) {
                                from(ActivityTable.tableName)
                                where(ActivityTable.activityDefinitionIdColumn)
                                isEqualTo(it.activityDefinition.remoteId)
                                and(ActivityTable.doneColumn)
                                isEqualTo(1)
                                and(ActivityTable.deletedColumn)
                                isEqualTo(0)
                                and(ActivityTable.userIdColumn)
                                isEqualTo(motherUserId)
                                orderBy("${ActivityTable.timestampColumn} DESC", "${ActivityTable.ordColumn} DESC")
                                // Only the ten newest matching rows are read. The first of them
                                // that has weights becomes the reference, and if none does the
                                // mapper receives null and leaves the info untouched.
                                limit(10)
                            }

                            activityRepository
                                .queryActivities(queryBuilder.build())
                                .map { activities ->
                                    activities.firstOrNull { it.hasWeights }
                                }
                                .map(
                                    Apply1RmToActivityInfo
                                        .Add1RmCalculatedSet(it)
                                )
                        } else {
                            rx.Single.just(it)
                        }

                        // Add1RmCalculatedSet returns the same info it was built with, so
                        // updatedInfo and it are one object here.
                        activityInfoWith1Rm.flatMap { updatedInfo ->
                            val activity = updatedInfo!!.activity!!
                            // An undated activity is returned without saving, though any weights
                            // filled above are already on it.
                            val activityTime = activity.timestamp ?: return@flatMap rx.Single.just(it)

                            // Future-dated activities keep their new weights in memory only;
                            // today's and past ones are written back.
                            if (activityTime.isToday() || Timestamp.now().isAfter(activityTime.getMillis())) {
                                activityDataMapper
                                    .updateActivity(it.activity!!)
                                    .map(ReturnActivityInfo(updatedInfo))
                            } else {
                                rx.Single.just(it)
                            }
                        }
                    }
                    else -> {
                        rx.Single.just(it)
                    }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                it!!
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Discards the integer from updateActivity and emits the info given at construction.
     */
    class ReturnActivityInfo(private val activity: ActivityInfo) : Func1<Int, ActivityInfo> {
        override fun call(unused: Int?): ActivityInfo? {
            return activity
        }
    }

    class Apply1RmToActivityInfo {
        /**
         * Pairs target and reference sets by position, taking the reference's reps-adjusted weight
         * and the reference activity's set type while keeping each target set's reps, unit and
         * position. Target sets with no reference set at the same index are kept as they are. The
         * edit is made in place on the info's activity, and updateFromSets then refreshes the
         * activity from the new list.
         */
        class Add1RmCalculatedSet(private val activity: ActivityInfo) :
            Func1<Activity?, ActivityInfo> {
            override fun call(apply1RmActivity: Activity?): ActivityInfo? {
                apply1RmActivity?.let { apply1RmActivity ->
                    val activityToApplyTo = activity.activity!!
                    val setsToApplyTo = activityToApplyTo.sets
                    val setToApplyFrom = apply1RmActivity.sets
                    val newSets = mutableListOf<StrengthSet>()

                    setsToApplyTo.forEachIndexed { i, set ->
                        try {
                            val referenceSet = setToApplyFrom[i]
                            val setType = apply1RmActivity.setType
                            val setReps = set.value

                            val weightUnit = set.weight.unit

                            val referenceWeight = referenceSet.weight.value

                            val applyFromReps = referenceSet.value

                            // Example with a reference of 10 reps at 100 and a target of 5 reps:
                            // (10/30 + 1) × 100 ÷ (5/30 + 1) ≈ 114.29, doubled to 228.57, rounded
                            // to 229, and halved to 114.5.
                            val calculatedWeight = if (applyFromReps == setReps) {
                                // No calculation needed
                                referenceSet.weight
                            } else {
                                // Scales the reference weight by the ratio of the one-rep-max factors
                                // (1 + reps / 30) of both rep counts, rounded to half units
                                Weight(
                                    (
                                        (applyFromReps / 30.0f + 1.0f) * referenceWeight / (setReps / 30.0f + 1.0f) * 2.0f
                                    ).roundToInt() / 2.0f,
                                    weightUnit
                                )
                            }

                            newSets.add(
                                StrengthSet(
                                    setReps,
                                    calculatedWeight,
                                    setType,
                                    set.position
                                )
                            )
                        } catch (e: IndexOutOfBoundsException) {
                            newSets.add(set)
                        }
                    }
                    activityToApplyTo.sets = newSets
                    activityToApplyTo.updateFromSets()
                }
                // Returns the same info whether or not a reference activity was found.
                return activity
            }
        }
    }
}

package velrato.android.features.devices.domain.model.jstyle.common.service

import kotlinx.coroutines.runBlocking
import rx.Single
import rx.functions.Func1
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.features.devices.domain.model.jstyle.common.response.model.ActivityForDay
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Keeps the band's steps (definition 517) and sleep (definition 145) activities of a day in the
 * diary: one activity per day and kind, updated on each sync instead of added again.
 */
class JStyleActivityInteractor @Inject constructor() {

    @Inject lateinit var activityDataMapper: ActivityDataMapper
    @Inject lateinit var activityRepository: ActivityRepository
    @Inject lateinit var activityFactory: ActivityFactory
    @Inject lateinit var userDetails: UserDetails

    /** The user's activity of the definition on the day, or null when there is none. */
    fun findActivityForDay(definitionId: Long, day: Timestamp?, userId: Int): Single<Activity?> =
        Single.fromCallable {
            runBlocking { activityRepository.findAllForDay(day!!, userId) }
                .firstOrNull { it.definitionId == definitionId && !it.deleted }
        }

    private fun createForDay(definitionId: Long, day: Timestamp): Activity? = runBlocking {
        activityFactory.createNewForDay(definitionId, day, false, null, userDetails.getUserWeight())?.activity
    }

    private fun save(existing: Activity?, created: () -> Activity?): Single<out Number> {
        if (existing != null) {
            existing.markAsModified()
            return activityDataMapper.updateActivity(existing)
        }
        val activity = created() ?: return Single.just(0)
        return Single.just(activity).map(ActivityDataMapFunc(this))
    }

    /** Sets the day's steps on its steps activity, creating it (done unless in the future) when missing. */
    inner class CreateOrUpdateStepsActivityForDay(val packet: ActivityForDay) : Func1<Activity?, Single<out Number>> {
        override fun call(existing: Activity?): Single<out Number> {
            existing?.steps = packet.steps
            return save(existing) {
                createForDay(STEPS_DEFINITION_ID, packet.timestampInMillis)?.also {
                    it.steps = packet.steps
                    it.externalActivityId = EXTERNAL_ID_STEPS
                    if (!it.timestamp.isInFuture()) it.markAsDone()
                }
            }
        }
    }

    /** Sets the night's sleep minutes as the duration of the day's sleep activity, creating it when missing. */
    inner class CreateOrUpdateSleepActivityForDay(val minutes: Int, val day: Timestamp?) : Func1<Activity?, Single<out Number>> {
        override fun call(existing: Activity?): Single<out Number> {
            existing?.duration = Duration(minutes.toLong(), TimeUnit.MINUTES)
            return save(existing) {
                createForDay(SLEEP_DEFINITION_ID, day!!)?.also {
                    it.duration = Duration(minutes.toLong(), TimeUnit.MINUTES)
                    it.externalActivityId = EXTERNAL_ID_SLEEP
                    it.markAsDone()
                }
            }
        }
    }

    companion object {
        const val STEPS_DEFINITION_ID = 517L
        const val SLEEP_DEFINITION_ID = 145L
        const val EXTERNAL_ID_STEPS = "neo-health-go-steps"
        const val EXTERNAL_ID_SLEEP = "neo-health-go-sleep"
    }
}

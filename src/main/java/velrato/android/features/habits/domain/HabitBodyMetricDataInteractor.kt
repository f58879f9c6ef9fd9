package velrato.android.features.habits.domain

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import javax.inject.Inject

/**
 * Repositories and user details are field-injected, so none of them can be used until injection
 * has run on this instance.
 */
class HabitBodyMetricDataInteractor @Inject constructor() {

    @Inject
    lateinit var habitFactory: HabitFactory

    @Inject
    lateinit var bodyMetricRepository: BodyMetricRepository

    @Inject
    lateinit var userDetails: UserDetails

    suspend fun getStreakWeeksToFixByBodyMetric(
            startTimestamp: Long,
            bodyMetricType: String,
    ): List<velrato.android.common.data.unit.Timestamp> {
        // One entry per week that contains at least one body metric
        return bodyMetricRepository.findBodyMetricsSince(userDetails.getUserId(), startTimestamp, bodyMetricType)
                .map { it.timestamp.startOfWeek() }
                .distinct()
    }

}

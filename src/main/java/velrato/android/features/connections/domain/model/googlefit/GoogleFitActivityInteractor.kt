package velrato.android.features.connections.domain.model.googlefit

import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.tasks.Tasks
import kotlinx.coroutines.runBlocking
import rx.Observable
import rx.Single
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.permission.PermissionChecker
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Imports the Google Fit activity segments since the last sync as activities of origin
 * [ExternalOrigin.GOOGLE_FIT], and removes them again when the connection is switched off.
 */
class GoogleFitActivityInteractor @Inject constructor() {

    @Inject lateinit var googleFitClient: GoogleFitClient
    @Inject lateinit var googleFit: GoogleFit
    @Inject lateinit var googleFitActivityMapper: GoogleFitActivityMapper
    @Inject lateinit var permissionChecker: PermissionChecker
    @Inject lateinit var activityDataMapper: ActivityDataMapper
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var activityRepository: ActivityRepository
    @Inject lateinit var activityFactory: ActivityFactory

    /**
     * Reads the buckets since the last sync and stores the activities mapped from them. Nothing is
     * read while the user's connection is off or the fitness scopes are not granted.
     */
    fun fetchActivities(): Single<List<Activity>> = Single.fromCallable {
        val account = googleFitClient.getSignInAccount()
        if (!googleFit.isConnectionEnabled() || !googleFitClient.hasFitnessScopes(account)) {
            return@fromCallable emptyList<Activity>()
        }
        val start = googleFit.getLastSyncTime().toMillis()
        val end = System.currentTimeMillis()
        val request = DataReadRequest.Builder()
            .aggregate(DataType.TYPE_ACTIVITY_SEGMENT)
            .aggregate(DataType.TYPE_CALORIES_EXPENDED)
            .aggregate(DataType.TYPE_DISTANCE_DELTA)
            .bucketByActivitySegment(1, TimeUnit.MINUTES)
            .setTimeRange(start, end, TimeUnit.MILLISECONDS)
            .build()
        val response = Tasks.await(Fitness.getHistoryClient(googleFitClient.applicationContext, account).readData(request))
        val activities = runBlocking {
            response.buckets.mapNotNull { googleFitActivityMapper.fromBucket(it) }.onEach { activityDataMapper.insertActivity(it) }
        }
        VelratoAppBase.prefs.putLong(end, "google_fit.last_sync")
        activities
    }

    /** Fetches and emits how many activities were imported. */
    fun retrieveActivities(): Observable<Number> = fetchActivities().map<Number> { it.size }.toObservable()

    /** Removes the imported Google Fit activities and forgets the last sync time. */
    fun clearActivities() {
        runBlocking {
            activityRepository.findByExternalOriginAsync(ExternalOrigin.GOOGLE_FIT).forEach {
                activityDataMapper.markAsDeletedAsync(it)
            }
        }
        VelratoAppBase.prefs.putLong(0L, "google_fit.last_sync")
    }
}

/*
 * Downloads every activity from the activity API page by page and maps the results into Activity
 * models, and sends single and batched deletes and puts back to the same API. Paging runs
 * getAllByPagination through getNextPage and getActivities down to fetchActivitiesPage, with
 * getNextPage filling one shared mutable list across its recursive calls. Write methods run on
 * Dispatchers.IO and pass the user id from userDetails, and the put methods also send the distance
 * and weight unit initials read from VelratoAppBase.prefs. The injected lateinit fields must be
 * set before any method is called.
 */
package velrato.android.activity_core.domain.api.activity.requester

import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.activity.jsonmodel.ActivityJsonModel
import velrato.android.activity_core.domain.api.activity.requestbody.ActivityJsonBatchDeleteActivity
import velrato.android.activity_core.domain.api.activity.requestbody.ActivityJsonBatchDeleteRequestBody
import velrato.android.activity_core.domain.api.activity.requestbody.ActivityJsonBatchRequestBody
import velrato.android.activity_core.domain.api.activity.response.ActivityDeleteBatchResponse
import velrato.android.activity_core.domain.api.activity.response.ActivityGetResponse
import velrato.android.activity_core.domain.api.activity.response.ActivityPutBatchResponse
import velrato.android.activity_core.domain.api.activity.response.ActivityPutResponse
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.extensions.mapNotNullParallel
import velrato.android.logging.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import javax.inject.Inject

/**
 * fetchActivitiesPage is open, so a subclass can supply pages without going through
 * activityCoreApiClient.
 */
open class ActivityRequester @Inject constructor() : ApiRequester() {

    @Inject
    lateinit var mapper: ActivityMapper
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    internal lateinit var activityCoreApiClient: ActivityCoreApiClient

    suspend fun getAllByPagination(): List<Activity> {
        // Paging starts at page 1 (DEFAULT_PAGE + 1), which is also the only page whose errors
        // getActivities swallows.
        val activities = getNextPage(arrayListOf(), DEFAULT_PAGE + 1)
        // The 500 here is a separate threshold from the page size: exactly 500 activities are
        // mapped in one call, while 1200 would split into 12 chunks of 100.
        return if (activities.size > 500) {
            // More than 500 activities: map them in parallel, in chunks of 100
            activities
                    .chunked(100)
                    .mapNotNullParallel {
                        mapper.fromJsonModels(it)
                    }
                    .flatten()
        } else {
            // Otherwise map them all at once
            mapper.fromJsonModels(activities)
        }
    }

    /**
     * The same results list is appended to and passed down each call, so the list returned is the
     * one first passed in by getAllByPagination.
     */
    private suspend fun getNextPage(results: MutableList<ActivityJsonModel>, nextPage: Int): List<ActivityJsonModel> {
        val paginatedResults = getActivities(nextPage)
        results.addAll(paginatedResults.first)

        // Recursion continues only while each page comes back full; any unsuccessful response, null
        // body or short page ends it and keeps what was collected so far.
        return if (paginatedResults.second) {
            getNextPage(results, nextPage + 1)
        } else {
            results
        }
    }

    /**
     * Returns the page's items and whether another page should be requested; an error on the first
     * page is logged and yields an empty list with no further pages, later errors are thrown.
     */
    private suspend fun getActivities(nextPage: Int): Pair<List<ActivityJsonModel>, Boolean> {
        var results: List<ActivityJsonModel> = listOf()
        var hasMorePages: Boolean
        try {
            val response = fetchActivitiesPage(nextPage)
            if (response.isSuccessful) {
                val body = response.body()
                body?.let {
                    results = body.result
                    // A page counts as full when result_count equals the 500 page size sent by
                    // fetchActivitiesPage; for 1234 activities, pages 1 and 2 return 500 each,
                    // page 3 returns 234 and paging stops.
                    hasMorePages = (body.result_count == 500)
                    return Pair(results, hasMorePages)
                }
            }
        } catch (throwable: Throwable) {
            // Cancellation is rethrown first so a cancelled coroutine is neither logged nor turned
            // into an empty result.
            if (throwable is CancellationException) throw throwable
            Logger.logException(throwable)
            // A failure on page 2 or later escapes through getNextPage and getAllByPagination, so
            // the pages already collected are discarded.
            if (nextPage > DEFAULT_PAGE + 1) throw throwable
        }

        // Reached for an unsuccessful response, a null body, or a page-1 exception that was logged
        // and swallowed.
        hasMorePages = false
        return Pair(results, hasMorePages)
    }

    suspend fun delete(activity: Activity): Response<Void> = withContext(Dispatchers.IO) {
        val serverId = activity.serverId
        // A server id is sent only when it is positive and sync is enabled; a serverId of 0, or
        // sync turned off, sends null instead.
        val validServerId = if (serverId != null && serverId > 0 && userDetails.isSyncEnabled()) {
            serverId.toString()
        } else {
            null
        }

        // A null local id throws NullPointerException before any request is made.
        activityCoreApiClient.activityApi.delete(activity.id!!, userDetails.getUserId(), validServerId)
    }

    suspend fun deleteAsBatch(activities: List<Activity>): Response<ActivityDeleteBatchResponse> = withContext(Dispatchers.IO) {
        // Every activity must have a non-null id, uuid and serverId; one missing value throws
        // before the batch request is built.
        val toDeleteList = activities.map {
            ActivityJsonBatchDeleteActivity(
                    it.id!!,
                    it.uuid!!,
                    it.serverId!!
            )
        }
        val requestBody = ActivityJsonBatchDeleteRequestBody(toDeleteList)

        activityCoreApiClient.activityApi.deleteBatch(userDetails.getUserId(), requestBody)
    }

    suspend fun putAsBatch(
            activities: List<Activity>
    ): Response<ActivityPutBatchResponse> = withContext(Dispatchers.IO) {
        val toSaveList = activities.map { mapper.toJsonRequestBody(it) }

        // Units are read from prefs on each call, so a changed preference applies to the next
        // request.
        @Suppress("DEPRECATION")
        val distanceUnit = if (VelratoAppBase.prefs.isDistanceInKm()) DistanceUnit.KM else DistanceUnit.MILES

        @Suppress("DEPRECATION")
        val weightUnit = if (VelratoAppBase.prefs.isWeightInKg()) WeightUnit.KG else WeightUnit.LBS

        val requestBody = ActivityJsonBatchRequestBody(toSaveList)
        activityCoreApiClient.activityApi.putBatch(distanceUnit.initial, weightUnit.initial, userDetails.getUserId(), requestBody)
    }

    suspend fun putUnsynced(
            activity: Activity
    ): Response<ActivityPutResponse> = withContext(Dispatchers.IO) {
        @Suppress("DEPRECATION")
        val distanceUnit = if (VelratoAppBase.prefs.isDistanceInKm()) DistanceUnit.KM else DistanceUnit.MILES

        @Suppress("DEPRECATION")
        val weightUnit = if (VelratoAppBase.prefs.isWeightInKg()) WeightUnit.KG else WeightUnit.LBS
        // Uses the same toJsonRequestBody mapping as putAsBatch, for a single activity.
        activityCoreApiClient.activityApi.putUnsynced(
                distanceUnit.initial,
                weightUnit.initial,
                userDetails.getUserId(),
                mapper.toJsonRequestBody(activity)
        )
    }

    suspend fun putUpdated(activity: Activity): Response<Void> = withContext(Dispatchers.IO) {
        @Suppress("DEPRECATION")
        val distanceUnit = if (VelratoAppBase.prefs.isDistanceInKm()) DistanceUnit.KM else DistanceUnit.MILES

        @Suppress("DEPRECATION")
        val weightUnit = if (VelratoAppBase.prefs.isWeightInKg()) WeightUnit.KG else WeightUnit.LBS
        // Needs a non-null local id, which is passed to the API along with the mapped body.
        activityCoreApiClient.activityApi.putUpdated(
                activity.id!!,
                distanceUnit.initial,
                weightUnit.initial,
                userDetails.getUserId(),
                mapper.toJsonRequestBody(activity)
        )
    }

    open suspend fun fetchActivitiesPage(nextPage: Int): Response<ActivityGetResponse> {
        // The ACTIVITY sync timestamp is read again for every page, and 500 is the page size that
        // getActivities compares result_count against.
        val timestamp = CommonSyncTimestampTracker.forOptions(CommonSyncTimestampTracker.Options.ACTIVITY).timestamp
        return activityCoreApiClient.activityApi.get(timestamp, 500, nextPage)
    }

    companion object {
        /**
         * Never requested itself; the first page fetched is DEFAULT_PAGE + 1.
         */
        const val DEFAULT_PAGE = 0
    }
}

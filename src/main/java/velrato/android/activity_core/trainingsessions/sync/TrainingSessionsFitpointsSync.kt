/*
 * Sends locally pending training sessions to the fitpoints service and writes the results back
 * onto each session. sendUpdated reads the pending sessions from TrainingSessionSyncInteractor and
 * handles them in parallel, but does nothing for guest users. Each session goes to either a delete
 * or a post request, depending on its deletion timestamp. A post turns the session's heart-rate
 * samples into minutes per zone and sends them with the session's guid, user id and perform date.
 * It then saves the returned fitpoints and stores per-zone point values taken from the response's
 * formula parameters.
 */
package velrato.android.activity_core.trainingsessions.sync

import velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser
import velrato.android.activity_core.trainingsessions.db.TrainingSessionDataMapper
import velrato.android.activity_core.trainingsessions.db.TrainingSessionSyncInteractor
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.fitpoints.jsonmodel.FitpointsRequestBody
import velrato.android.common.domain.api.fitpoints.jsonmodel.HeartRateZoneDurations
import velrato.android.common.domain.sync.movetolibrary.SyncTask
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.common.extensions.forEachParallel
import velrato.android.features.fitpoints.domain.model.FitpointsCalculator
import velrato.android.features.heartrate.domain.model.HeartRateZone
import velrato.android.logging.Logger

import java.text.SimpleDateFormat

import javax.inject.Inject

/**
 * Syncs TrainingSession data to fitpoints.
 */
class TrainingSessionsFitpointsSync @Inject constructor() : SyncTask<TrainingSession>() {

    @Inject
    lateinit var apiClient: RetrofitApiClient

    @Inject
    lateinit var userDetails: UserDetails

    override fun useBatchRequests() = true

    override fun getInteractor(): SyncableObjectInteractor<TrainingSession> {
        return TrainingSessionSyncInteractor
    }

    override suspend fun sendUpdated() {
        // Guests return before any pending sessions are read, so no request is made for them.
        if (userDetails.isGuest()) return
        val pendingObjects: List<TrainingSession> = TrainingSessionSyncInteractor.getPendingObjects()
        // Each session goes through sendRequestForUpdatedObject, which catches and logs its own
        // exceptions, so a failure for one session is not thrown out of this loop.
        pendingObjects.forEachParallel { trainingSession ->
            sendRequestForUpdatedObject(trainingSession)
        }
    }

    suspend fun deleteFitpoints(trainingSession: TrainingSession) {
        val response = apiClient.getFitpointsApiClient().deleteFitpointsForTrainingSession(trainingSession.guid)
        if (!response.isSuccessful) {
            if (!response.isRetryable()) {
                // A non-retryable failure throws with the error body text and skips the save
                // below, so dirtyFitpoints stays set on the stored entity.
                throw Exception(response.errorBody()?.string())
            }
        }

        // Clear the fitpoints flag and store the entity.
        trainingSession.dirtyFitpoints = false
        TrainingSessionDataMapper.save(listOf(trainingSession), updateNeedsSync = false)
    }

    suspend fun postFitpoints(trainingSession: TrainingSession) {
        // Only the calendar date is sent, with no time of day, and SimpleDateFormat formats it in
        // the device's default time zone.
        val dateString = SimpleDateFormat("yyyy-MM-dd").format(trainingSession.performDate)
        val heartRateSamples = HeartRateJsonParser().parse(trainingSession.heartRateSession, trainingSession.timestampStarted)
        // Zones that are absent from this map are sent as 0 minutes in the durations below.
        val minutesPerZone: Map<HeartRateZone, Float> = FitpointsCalculator.calculateMinutesPerZone(userDetails.maxHeartRate, heartRateSamples)

        // The arguments are positional and must keep the order REST, EASY, LIGHT, MODERATE, HIGH,
        // MAX.
        val heartRateZoneDurations = HeartRateZoneDurations(
            minutesPerZone[HeartRateZone.REST] ?: 0f,
            minutesPerZone[HeartRateZone.EASY] ?: 0f,
            minutesPerZone[HeartRateZone.LIGHT] ?: 0f,
            minutesPerZone[HeartRateZone.MODERATE] ?: 0f,
            minutesPerZone[HeartRateZone.HIGH] ?: 0f,
            minutesPerZone[HeartRateZone.MAX] ?: 0f
        )
        val fitPointsRequestBody = FitpointsRequestBody(
            uuid = trainingSession.guid,
            user_id = trainingSession.userId,
            performed_at = dateString,
            heart_rate_zone_durations = heartRateZoneDurations
        )

        val response = apiClient.getFitpointsApiClient().postFitpoints(fitPointsRequestBody)
        if (!response.isSuccessful) {
            if (!response.isRetryable()) {
                throw Exception(response.errorBody()?.string())
            } else {
                // Retryable failure: clear the fitpoints flag and store the entity.
                trainingSession.dirtyFitpoints = false
                TrainingSessionDataMapper.save(listOf(trainingSession), updateNeedsSync = false)
                return
            }
        }

        // Store updated entity with fitpoint data.
        trainingSession.dirtyFitpoints = false
        // This is null when the response has no body or no data.
        trainingSession.fitpoints = response.body()?.data?.fitpoints
        TrainingSessionDataMapper.save(listOf(trainingSession), updateNeedsSync = false)

        // Store the zone points from the returned formula parameters.
        val params = response.body()?.data?.formula_parameters!!
        // Formula parameters z1 to z5 map to EASY through MAX in turn, and REST gets no stored
        // points.
        FitpointsCalculator.storeZonePoints(points = params.parameters.z1, zone = HeartRateZone.EASY)
        FitpointsCalculator.storeZonePoints(points = params.parameters.z2, zone = HeartRateZone.LIGHT)
        FitpointsCalculator.storeZonePoints(points = params.parameters.z3, zone = HeartRateZone.MODERATE)
        FitpointsCalculator.storeZonePoints(points = params.parameters.z4, zone = HeartRateZone.HIGH)
        FitpointsCalculator.storeZonePoints(points = params.parameters.z5, zone = HeartRateZone.MAX)
    }

    override suspend fun sendRequestForUpdatedObject(obj: TrainingSession) {
        try {
            // A null timestampDeleted counts as 0, so only a positive deletion time leads to a
            // delete; null or 0 leads to a post.
            if ((obj.timestampDeleted?.millis ?: 0L) > 0L) {
                deleteFitpoints(obj)
            } else {
                postFitpoints(obj)
            }
        } catch (e: Exception) {
            // Exceptions are logged and not rethrown, so the session keeps whatever flag state it
            // had when the failure happened.
            Logger.logException(e)
        }
    }
}

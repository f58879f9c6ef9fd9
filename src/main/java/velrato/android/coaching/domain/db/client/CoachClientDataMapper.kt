/*
 * Saves coach clients through database operations that run on the IO dispatcher, and copies a
 * chosen client into app preferences under selected_coach_client keys. Both replace paths pass
 * saveSelectedCoachClient to ReplaceCoachClients as a callback, so the preferences are written
 * whenever that operation calls it. Updates go through UpdateCoachClient and never touch the
 * preferences.
 */
package velrato.android.coaching.domain.db.client

import velrato.android.coaching.domain.db.client.operation.ReplaceCoachClients
import velrato.android.coaching.domain.db.client.operation.UpdateCoachClient
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.DataMapper
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CoachClientDataMapper @Inject constructor() : DataMapper() {

    /**
     * Injected after construction and handed to every operation, so calling any database method
     * before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mapper: CoachClientMapper

    /**
     * The whole write, callback included, runs on the IO dispatcher, and the result of execute()
     * becomes the function's value.
     */
    suspend fun replace(coachClients: List<CoachClient>) = withContext(Dispatchers.IO) {
        ReplaceCoachClients(coachClients, mapper) {
            saveSelectedCoachClient(it)
        }.execute()
    }

    /**
     * Wraps the single client in a one-element list, so it takes the same replace path and
     * callback as replace.
     */
    suspend fun replaceAsync(coachClient: CoachClient) = withContext(Dispatchers.IO) {
        ReplaceCoachClients(listOf(coachClient), mapper) {
            saveSelectedCoachClient(it)
        }.execute()
    }

    /**
     * No callback is supplied here, so updating a row leaves the stored selection as it was.
     */
    suspend fun updateByLocalIdAsync(coachClient: CoachClient) = withContext(Dispatchers.IO) {
        UpdateCoachClient(coachClient, mapper).execute()
    }

    /** Writes the client to its stored row; returns the number of rows changed. */
    suspend fun update(coachClient: CoachClient): Int = updateByLocalIdAsync(coachClient)

    // Stores the given client as the selected coach client in the preferences.
    fun saveSelectedCoachClient(coachClient: CoachClient) {
        Logger.log("Update selected coach client : local member id : ${coachClient.localMemberId}")
        Logger.log("Update selected coach client : remote member id: ${coachClient.remoteMemberId}")

        // Null ids are stored as 0, and the Long ids are narrowed with toInt(); putInt and
        // putFloat take the value before the key, unlike putString and putBoolean.
        VelratoAppBase.prefs.putInt((coachClient.userId ?: 0L).toInt(), "selected_coach_client.user_id")
        VelratoAppBase.prefs.putInt((coachClient.localMemberId ?: 0L).toInt(), "selected_coach_client.local_member_id")
        VelratoAppBase.prefs.putInt((coachClient.remoteMemberId ?: 0L).toInt(), "selected_coach_client.member_id")
        VelratoAppBase.prefs.putString("selected_coach_client.picture", coachClient.getPictureUrl())
        VelratoAppBase.prefs.putString("selected_coach_client.name", "${coachClient.firstName} ${coachClient.lastName}")
        VelratoAppBase.prefs.putFloat(coachClient.length, "selected_coach_client.length")
        VelratoAppBase.prefs.putFloat(coachClient.weight, "selected_coach_client.weight")
        VelratoAppBase.prefs.putString("selected_coach_client.birthday", coachClient.birthday)
        VelratoAppBase.prefs.putBoolean("selected_coach_client.is_pending", coachClient.isPending)
        VelratoAppBase.prefs.putBoolean("selected_coach_client.is_pro", coachClient.isPro)
        VelratoAppBase.prefs.putInt(coachClient.maxHeartRate ?: 0, "selected_coach_client.max_heart_rate")
        // When gender is null this key is not written, so a value stored for an earlier selection
        // stays in place.
        if (coachClient.gender != null) {
            VelratoAppBase.prefs.putString("selected_coach_client.gender", coachClient.gender!!.initial)
        }
    }
}

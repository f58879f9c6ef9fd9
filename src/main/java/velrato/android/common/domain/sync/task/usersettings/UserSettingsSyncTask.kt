/*
 * Syncs user settings between the server and local preferences. getRemoteChanges fetches the
 * server copy, writes its two options into preferences and saves the sync time.
 * sendRequestForUpdatedObject uploads the interactor's object only while a positive lastmodified
 * value is stored, and may zero that value afterwards.
 */
package velrato.android.common.domain.sync.task.usersettings

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester
import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper
import velrato.android.common.domain.sync.movetolibrary.SyncTask
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import javax.inject.Inject

class UserSettingsSyncTask @Inject constructor() : SyncTask<UserSettings>() {

    @Inject
    lateinit var syncInteractor: UserSettingsSyncInteractor
    @Inject
    lateinit var userSettingsRequester: UserSettingsRequester
    @Inject
    lateinit var userSettingsPrefsDataMapper: UserSettingsPrefsDataMapper

    val enabled = true

    override suspend fun getRemoteChanges(page: Int) {
        // Taken before the request, so the saved sync time is the moment the fetch started.
        val theCurrentTimestamp = Timestamp.Factory.getTimestampValue().toMillis()

        // A null response writes nothing and leaves the last sync time unchanged.
        userSettingsRequester.get()?.let {
            // Only a value of exactly 1 turns the option on; null or any other number stores
            // false.
            val addCaloriesBurned = it.getSetting(UserSettings.UserSettingsOption.ADD_NUTRITION_EXERCISE_CALORIES) == 1
            VelratoAppBase.prefs.putBoolean("usersettings.nutrition_add_calories_burned", addCaloriesBurned)

            val avatarType = it.getSetting(UserSettings.UserSettingsOption.AVATAR_TYPE) ?: 0
            VelratoAppBase.prefs.putInt(avatarType, "usersettings.avatar_type")

            saveLastSyncTime(theCurrentTimestamp)
        }
    }

    override fun useBatchRequests(): Boolean = enabled
    override fun getInteractor(): SyncableObjectInteractor<UserSettings> = syncInteractor

    override suspend fun sendRequestForUpdatedObject(`object`: UserSettings) {
        val lastModifiedTimestamp = VelratoAppBase.prefs.sharedPreferences.getLong("usersettings.lastmodified", 0)
        // Zero or a missing key skips the upload.
        if (lastModifiedTimestamp <= 0) {
            return
        }

        val result = userSettingsRequester.put(`object`)
        // A retryable result zeroes lastmodified, so later calls return early above until a
        // positive value is stored again.
        if (isRetryable(result)) {
            // Reset the lastmodified timestamp.
            VelratoAppBase.prefs.putLong(0, "usersettings.lastmodified")
        }
    }
}

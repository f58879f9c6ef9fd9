/*
 * Supplies the user settings that sync uploads and records when that sync last ran.
 * getPendingObjects encodes two local values as 1 or 0 options and returns them as one
 * UserSettings in a single-element list. updateSyncTimestamp stores the sync time under the
 * user-settings key.
 */
package velrato.android.common.domain.sync.task.usersettings

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.avatartype.AvatarType
import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.common.domain.model.usersettings.UserSettingsBuilder
import velrato.android.common.domain.model.usersettings.UserSettingsMapper
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import javax.inject.Inject

class UserSettingsSyncInteractor @Inject constructor() : SyncableObjectInteractor<UserSettings>() {

    @Inject
    lateinit var userSettingsMapper: UserSettingsMapper

    override suspend fun getPendingObjects(): List<UserSettings> {
        // A missing preference counts as true, so with nothing stored the option is uploaded as 1.
        val addCaloriesBurned = VelratoAppBase.prefs.getBoolean(
        "usersettings.nutrition_add_calories_burned", true)

        // True only for FEMALE; any other avatar type is sent as 0.
        val avatarType = userSettingsMapper.userDetails.getAvatarType() == AvatarType.FEMALE

        val tmpUserSettings = UserSettingsBuilder()
        tmpUserSettings.setOption(UserSettings.UserSettingsOption.ADD_NUTRITION_EXERCISE_CALORIES, if (addCaloriesBurned) 1 else 0)
        tmpUserSettings.setOption(UserSettings.UserSettingsOption.AVATAR_TYPE, if (avatarType) 1 else 0)

        return listOf(UserSettings(tmpUserSettings.options))
    }

    /**
     * timestampTo is ignored; only theTimestamp is stored.
     */
    override fun updateSyncTimestamp(theTimestamp: Long, timestampTo: Long?) {
        VelratoAppBase.syncPrefs.setTimestamp(theTimestamp, CommonSyncTimestampTracker.Options.USER_SETTINGS.key)
    }
}

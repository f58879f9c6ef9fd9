package velrato.android.common.presentation.screen.devsettings.model

import velrato.android.common.VelratoAppBase

/**
 * The developer settings kept in the app's preferences: whether an admin acts as another user,
 * and as whom.
 */
class DevSettingsModel {

    fun isActAsUser(): Boolean = VelratoAppBase.prefs.getBoolean(KEY_ACT_AS_USER)

    fun setActAsUser(actAsUser: Boolean) = VelratoAppBase.prefs.putBoolean(KEY_ACT_AS_USER, actAsUser)

    /** The id of the user acted as; 0 when none is stored. */
    fun getActAsUserId(): Int = VelratoAppBase.prefs.getString(KEY_ACT_AS_USER_ID).toIntOrNull() ?: 0

    fun setActAsUserId(userId: String) = VelratoAppBase.prefs.putString(KEY_ACT_AS_USER_ID, userId)

    companion object {
        /** The key that the developer settings switch writes too. */
        const val KEY_ACT_AS_USER = "dev.act_as_user"
        const val KEY_ACT_AS_USER_ID = "dev.act_as_user_id"
    }
}

package velrato.android.common.domain.db.user.operation

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.User

/**
 * Stores the logged in user on this device, where [UserDetails] and the user mapper read it (the
 * profile prefs); a user marked for sync flags the profile, so the next user sync puts it.
 */
class InsertUser(private val user: User) {

    fun execute() {
        user.commit()
        val prefs = VelratoAppBase.prefs
        prefs.putString(KEY_IMAGE_FILE_NAME, user.imageFileName)
        prefs.putString(KEY_COVER_IMAGE_FILE_NAME, user.coverImageFileName)
        if (user.isMarkedForSync) {
            UserDetails.notifyProfileChanged()
        }
    }

    companion object {
        const val KEY_IMAGE_FILE_NAME = "profile.image_file_name"
        const val KEY_COVER_IMAGE_FILE_NAME = "profile.cover_image_file_name"
    }
}

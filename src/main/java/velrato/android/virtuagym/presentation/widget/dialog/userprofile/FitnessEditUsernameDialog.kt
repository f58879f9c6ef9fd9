package velrato.android.virtuagym.presentation.widget.dialog.userprofile

import velrato.android.common.domain.api.ApiResult
import velrato.android.common.presentation.widget.userProfile.EditUsernameDialog
import javax.inject.Inject

class FitnessEditUsernameDialog @Inject constructor() : EditUsernameDialog() {

    // The user mapper is never set here, so updating always fails.
    override suspend fun updateUsername(username: String): ApiResult<Unit> {
        throw UninitializedPropertyAccessException("lateinit property userMapper has not been initialized")
    }
}

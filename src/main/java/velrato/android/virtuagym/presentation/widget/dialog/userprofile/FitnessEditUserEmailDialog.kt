package velrato.android.virtuagym.presentation.widget.dialog.userprofile

import velrato.android.common.domain.api.ApiResult
import velrato.android.common.presentation.widget.userProfile.EditUserEmailDialog
import javax.inject.Inject

class FitnessEditUserEmailDialog @Inject constructor() : EditUserEmailDialog() {

    // The user mapper is never set here, so updating always fails.
    override suspend fun updateEmail(email: String): ApiResult<Unit> {
        throw UninitializedPropertyAccessException("lateinit property userMapper has not been initialized")
    }
}

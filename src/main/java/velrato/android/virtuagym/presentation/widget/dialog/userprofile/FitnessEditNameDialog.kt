package velrato.android.virtuagym.presentation.widget.dialog.userprofile

import velrato.android.common.presentation.widget.userProfile.EditNameDialog
import velrato.android.common.domain.api.ApiResult
import javax.inject.Inject

class FitnessEditNameDialog @Inject constructor() : EditNameDialog() {

    // The user mapper is never set here, so updating always fails.
    override suspend fun updateName(firstName: String, lastName: String): ApiResult<Unit> {
        throw UninitializedPropertyAccessException("lateinit property userMapper has not been initialized")
    }
}

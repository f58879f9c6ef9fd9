/*
 * Uploads profile and cover bitmaps through the image API and stores the returned filenames on the
 * saved user. The user is marked for sync before it is saved, and a full sync is then queued.
 * uploadImageAndHandleCallbacks turns an ApiResult into a filename or null and fires the matching
 * callback; the combined method uses it for each non-null bitmap. The injected fields must be set
 * before any method runs.
 */
package velrato.android.virtuagym.presentation.screen.profile.model

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkInfo
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.image.ImageApiRepository
import velrato.android.common.domain.db.user.UserDataMapper
import velrato.android.common.domain.db.user.UserRepository
import velrato.android.common.domain.db.user.operation.InsertUser
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class UserProfileImageInteractor
@Inject constructor() {

    // These are lateinit and filled by field injection after construction, so reading one before
    // injection throws UninitializedPropertyAccessException.
    @Inject lateinit var userRepository: UserRepository
    @Inject lateinit var userDataMapper: UserDataMapper
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var imageApiRepository: ImageApiRepository

    suspend fun uploadImageAndHandleCallbacks(
        bitmap: Bitmap,
        onSuccess: (uploadedFilename: String) -> Unit,
        onError: (String?) -> Unit
    ): String? {
        // Only Success yields a filename; Error hands its exception message, which may be null, to
        // onError, and Loading returns null without calling either callback.
        return when (val uploadResult = imageApiRepository.uploadImage(bitmap)) {
            is ApiResult.Error -> {
                onError.invoke(uploadResult.exception.message)
                null
            }
            is ApiResult.Success -> {
                val uploadedFilename = uploadResult.data.result.filename
                onSuccess.invoke(uploadedFilename)
                uploadedFilename
            }
            ApiResult.Loading -> null
        }
    }

    suspend fun saveProfileImage(imageFilename: String) {
        // With no stored user the filename is dropped and nothing is saved.
        userRepository.get()?.let { user ->
            user.imageFileName = imageFilename
            user.markForSync()
            InsertUser(user).execute()
        }
    }

    suspend fun uploadProfileAndCoverImageAndSync(
        profileImageBitmap: Bitmap?,
        coverImageBitmap: Bitmap?,
        onComplete: () -> Unit,
        onError: (String?) -> Unit
    ): LiveData<MutableList<WorkInfo>?> {
        // The block's last expression, the LiveData from enqueueSync, becomes the return value.
        return withContext(Dispatchers.IO) {
            if (profileImageBitmap != null) {
                // Awaiting right away keeps the uploads sequential: the cover upload starts only
                // after this one ends.
                val profileImageFilename = async {
                    uploadImageAndHandleCallbacks(profileImageBitmap,
                        onSuccess = {},
                        onError = { onError.invoke(it) })
                }.await()
                if (profileImageFilename != null) {
                    saveProfileImage(profileImageFilename)
                    // onComplete runs once per successful upload, so twice when both succeed and
                    // never when both fail or both bitmaps are null.
                    onComplete.invoke()
                }
            }
            if (coverImageBitmap != null) {
                val coverImageFilename = async {
                    uploadImageAndHandleCallbacks(coverImageBitmap,
                        onSuccess = {},
                        onError = { onError.invoke(it) })
                }.await()
                if (coverImageFilename != null) {
                    userRepository.get()?.let { user ->
                        user.coverImageFileName = coverImageFilename
                        user.markForSync()
                        InsertUser(user).execute()
                    }
                    onComplete.invoke()
                }
            }
            // Keep an already queued full sync instead of replacing it
            syncWorkerManager.enqueueSync(FitnessSyncWorkerType.FULL_SYNC.type, ExistingWorkPolicy.KEEP)
        }
    }
}

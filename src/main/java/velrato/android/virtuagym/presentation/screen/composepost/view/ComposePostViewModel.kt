/*
 * Drives the compose-post screen: UI callbacks replace the whole ComposePostState through copies
 * of state.value, which toggles dialogs, bottom sheets and picked images, and canSubmit gates the
 * send action. Submitting runs uploadImagesAndPost, which uploads each picked image on the IO
 * dispatcher and passes the filenames of successful uploads to uploadPost. uploadPost chooses the
 * user or group endpoint from postOption, stores the ApiResult in state, and on success either
 * navigates or sets an activity result before finishing. On an API error it shows an error message
 * or the e-mail verification dialog, from which sendVerificationEmail can be called.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view

import android.net.Uri
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.BaseApiClient
import velrato.android.common.domain.api.image.ImageApiRepository
import velrato.android.common.domain.api.message.MessageApiRepository
import velrato.android.common.domain.api.message.requestbody.MessagePutRequestBody
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.forEachParallel
import velrato.android.common.extensions.loadBitmap
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.composepost.model.ComposePostState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

class ComposePostViewModel(
    state: ComposePostState,
    val navigator: Navigator,
    val externalActionHandler: ExternalActionHandler,
    val userDetails: UserDetails,
    clubFeatures: ClubFeatures,
    private val imageApiRepository: ImageApiRepository,
    private val activity: ComposePostActivity,
    val analyticsInteractor: AnalyticsInteractor,
    private val messageApiRepository: MessageApiRepository,
    private val apiClient: BaseApiClient
) : BaseViewModel<ComposePostState>(MutableStateFlow(state)) {

    /**
     * Read once per view model on first access and cached after that, falling back to 1 when the
     * preference has never been stored.
     */
    val maxAmountOfPictures: Int by lazy {
        VelratoAppBase.prefs.getInt("max_images_in_post", 1)
    }

    fun updateState(newState: ComposePostState) = setState(newState)

    fun showDialog(dialogType: ComposePostState.DialogType) {
        setState(state.value.copy(dialogType = dialogType))
    }

    fun showBottomSheet(bottomSheetType: ComposePostState.BottomSheetType) {
        setState(state.value.copy(isBottomSheetVisible = true, bottomSheetType = bottomSheetType))
    }

    fun hideBottomSheet() {
        setState(state.value.copy(isBottomSheetVisible = false, bottomSheetType = ComposePostState.BottomSheetType.NONE))
    }

    fun hideDialog() {
        setState(state.value.copy(dialogType = ComposePostState.DialogType.NONE))
    }

    fun showError(message: String?) {
        setState(state.value.copy(confirmationMessage = message))
    }

    fun canSubmit(): Boolean {
        // Nothing is submitted while a post is loading. Otherwise non-blank text always allows
        // submitting, while images alone are enough only when not posting to a friend.
        return state.value.apiResult != ApiResult.Loading && (state.value.images.isNotEmpty() && state.value.postOption != ComposePostState.ComposePostOptions.POST_TO_MY_FRIEND
            || state.value.text.isNotBlank())
    }

    fun addImage(imageUri: Uri?) {
        // A null URI leaves the state untouched; the same URI added twice is kept twice.
        if (imageUri == null) return
        val listToModify = state.value.images.toMutableList()
        listToModify.add(imageUri)
        setState(state.value.copy(images = listToModify))
    }

    fun clearContent() {
        // Resetting apiResult to null removes a Loading value that would otherwise make canSubmit
        // return false.
        setState(state.value.copy(apiResult = null))
    }

    /**
     * Any throwable from loading bitmaps, uploading or posting is caught here and stored as an
     * ApiResult.Error that carries only the message. When that happens, none of uploadPost's
     * success or error handling runs.
     */
    suspend fun uploadImagesAndPost() {
        try {
            val uploadedFilenames = withContext(Dispatchers.IO) {
                val uploadedImages = mutableListOf<String>()
                state.value.images.forEachParallel {
                    val bitmap = it.loadBitmap(activity)
                    // Results other than Success are dropped without notice, so the post still
                    // goes out with the images that did upload; for example, three picked images
                    // with one failed upload produce a post with two filenames.
                    when (val result = imageApiRepository.uploadImage(bitmap)) {
                        is ApiResult.Success -> uploadedImages.add(result.data.result.filename)
                        else -> {}
                    }
                }
                return@withContext uploadedImages
            }
            uploadPost(uploadedFilenames)
        } catch (throwable: Throwable) {
            Logger.error(throwable)
            setState(state.value.copy(apiResult = ApiResult.Error(Exception(throwable.message))))
        }
    }

    suspend fun uploadPost(imagesUrls: List<String>) {
        val messagePutRequestBody = MessagePutRequestBody(state.value.text, imagesUrls)
        // Timeline and friend posts use the same user endpoint and differ only in the
        // postRecipientId held in state; the when lists all three options.
        val postResult: ApiResult<Any> = when (state.value.postOption) {
            ComposePostState.ComposePostOptions.POST_ON_MY_TIMELINE, ComposePostState.ComposePostOptions.POST_TO_MY_FRIEND -> {
                messageApiRepository.postMessageToUser(messagePutRequestBody, state.value.postRecipientId, userDetails.getUserId().toLong())
            }
            ComposePostState.ComposePostOptions.POST_IN_A_GROUP -> {
                messageApiRepository.postMessageToGroup(messagePutRequestBody, state.value.postRecipientId, userDetails.getUserId().toLong())
            }
        }
        // The result is stored before branching, so the UI sees it even when the activity finishes
        // right after.
        setState(state.value.copy(apiResult = postResult))
        when (postResult) {
            is ApiResult.Success -> {
                val fromCommunityTab = state.value.isFromCommunityTab
                val recipientId = state.value.postRecipientId
                // Posts started from the community tab open the recipient's profile or group; all
                // other posts instead set result code 9 on the activity for its caller.
                if (fromCommunityTab) {
                    when (state.value.postOption) {
                        ComposePostState.ComposePostOptions.POST_ON_MY_TIMELINE, ComposePostState.ComposePostOptions.POST_TO_MY_FRIEND -> navigator.openUserProfile(
                            recipientId
                        )
                        ComposePostState.ComposePostOptions.POST_IN_A_GROUP -> navigator.openGroupDetail(recipientId)
                    }
                } else {
                    if (fromCommunityTab.not()) {
                        activity.setResult(9)
                    }
                }
                activity.finish()
            }
            is ApiResult.Error -> {
                val exception = postResult.exception
                // Errors of any other exception type only set apiResult, with no message or
                // dialog.
                if (exception is V0ApiRepository.VirtuagymApiException) {
                    val errorMessage = exception.errorMessage
                    when (exception.errorCode) {
                        // 430: the user's e-mail address is not verified yet
                        430 -> {
                            // A 430 error without a message shows nothing beyond the stored
                            // apiResult.
                            if (errorMessage != null) {
                                setState(state.value.copy(errorMessage = errorMessage))
                                showDialog(ComposePostState.DialogType.EMAIL_NOT_VERIFIED)
                            }
                        }
                        else -> showError(errorMessage)
                    }
                }
            }
            else -> {}
        }
    }

    suspend fun sendVerificationEmail() {
        val response = apiClient.sendVerificationEmailApiClient.post(userDetails.getUserId())
        val responseBody = response.body()
        // Success needs all three checks together: an HTTP success status, a non-null body and
        // statuscode 200 inside that body. Anything else opens the failure dialog, while an
        // exception thrown by post propagates to the caller.
        if (response.raw().isSuccessful && responseBody != null && responseBody.statuscode == 200) {
            showDialog(ComposePostState.DialogType.EMAIL_VERIFICATION_SENT)
        } else {
            showDialog(ComposePostState.DialogType.EMAIL_VERIFICATION_FAILED)
        }
    }
}

/*
 * Submits a composed post: hides the keyboard, records an analytics event, marks the state as
 * loading, then starts either the image upload or a text-only upload.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view

import androidx.compose.ui.platform.SoftwareKeyboardController
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.domain.api.ApiResult
import velrato.android.virtuagym.presentation.screen.composepost.model.ComposePostState

class SubmitPostAction(
    private val controller : SoftwareKeyboardController?,
    private val viewModel : ComposePostViewModel
){

    suspend fun submit() {
        // A null controller skips hiding the keyboard.
        controller?.hide()

        val vm = viewModel
        val state = vm.state
        // Community-tab posts log ACTION_COMMUNITY_POST; all others log ACTION_POST_CREATED.
        if (state.value.isFromCommunityTab) {
            vm.analyticsInteractor.track(AnalyticsEvent.ACTION_COMMUNITY_POST)
        } else {
            vm.analyticsInteractor.track(AnalyticsEvent.ACTION_POST_CREATED)
        }
        vm.updateState(state.value.copy(apiResult = ApiResult.Loading))
        // Images are uploaded only when some are attached and the option is not POST_TO_MY_FRIEND.
        // A friend post with images therefore goes through uploadPost with an empty list.
        if (!state.value.images.isEmpty() && (state.value.postOption != ComposePostState.ComposePostOptions.POST_TO_MY_FRIEND)) {
            vm.uploadImagesAndPost()
        }
        else {
            vm.uploadPost(emptyList())
        }
    }

}

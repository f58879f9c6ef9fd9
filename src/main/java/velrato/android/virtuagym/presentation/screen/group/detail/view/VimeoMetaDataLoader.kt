/*
 * Fetches Vimeo details for one post and stores them in a Compose MutableState, so composables
 * reading that state recompose with the result.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import androidx.compose.runtime.MutableState
import velrato.android.common.domain.api.vimeo.VimeoApiRepository
import velrato.android.common.domain.model.socialupdate.SocialUpdate

/** Loads Vimeo metadata for the current [socialUpdate] and publishes result to [metaState]. */
internal class VimeoMetaDataLoader(
    private val socialUpdate: SocialUpdate,
    private val metaState: MutableState<VimeoApiRepository.VimeoMetaData?>,
    private val viewModel: GroupDetailViewModel,
) {
    suspend fun load() {
        // Posts without a Vimeo video leave the state as it was.
        if (socialUpdate.hasVimeoVideo()) {
            metaState.value = VimeoApiRepository.getVimeoDetails(socialUpdate.vimeoVideoId)
        }
    }
}

/*
 * Renders one social update in the group details feed as a PostRow followed by a divider. Each
 * click callback from the row is wrapped in an action object built from the GroupDetailViewModel,
 * and for some actions the update too. As a result, the row holds no navigation or state logic
 * itself. Vimeo metadata starts as null, and a loader is launched when the item enters
 * composition. Any value the loader writes into the shared state reaches PostRow on the next
 * recomposition.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import velrato.android.common.R
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.api.vimeo.VimeoApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.extensions.contentSpacing
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components.PostRow
import kotlinx.coroutines.CoroutineScope

/**
 * Colors arrive as raw Long values, and the scope is used only by the like action.
 */
class GroupDetailsPostItem(
    private val update : SocialUpdate,
    private val model: GroupDetailViewModel,
    private val loader : ImageLoader,
    private val backgroundColor: Long,
    private val accentColor : Long,
    private val deeplinkHandler : DeeplinkHandler,
    private val pollRepository : PollApiRepository,
    private val durationFormatter : DurationFormatter,
    private val userDetails : UserDetails,
    private val dateFormatter : DateFormatter,
    private val scope : CoroutineScope
) {
    @Composable
    operator fun invoke() {
        Column(verticalArrangement = Arrangement.Top) {
            // Vimeo metadata is loaded once and kept across recompositions
            val metaData = remember { mutableStateOf<VimeoApiRepository.VimeoMetaData?>(null) }
            // Keyed on the constant true, the effect runs once each time the item enters
            // composition and is cancelled when it leaves. The loader receives the state holder
            // itself rather than a value.
            LaunchedEffect(true) { VimeoMetaDataLoader(update, metaData, model).load() }

            Column(verticalArrangement = Arrangement.Top) {
                // The Long colors are wrapped in Color here, and the comments text is passed as an
                // empty string. onLike builds a new ToggleLikeAction on every tap and runs it with
                // the supplied scope. When the row reports a null remoteId, onLike falls back to
                // the update's own remoteId.
                PostRow(
                    socialUpdate = update,
                    imageLoader = loader,
                    accentColor = Color(accentColor),
                    halfAlphaColorHex = Color(backgroundColor),
                    deeplinkHandler = deeplinkHandler,
                    pollApiRepository = pollRepository,
                    stringPostCommentsText = "",
                    isPinned = update.isPinned,
                    vimeoMetaData = metaData.value,
                    onYoutubeClick = YoutubeVideoClickAction(model, update),
                    onVimeoClick = LinkClickAction(model),
                    onImagesClick = ImagesClickAction(model),
                    onPageClick = PhotoClickAction(model),
                    onCommentsClick = OpenStreamItemCommentsAction(model, update),
                    onLike = { remoteId, liked -> ToggleLikeAction(scope, update, model)(remoteId ?: update.remoteId, liked) },
                    durationFormatter = durationFormatter,
                    userDetails = userDetails,
                    dateFormatter = dateFormatter,
                    triggerConfirmationMessage = ErrorMessageAction(model),
                    onClick = OpenCommentsAction(model, update)
                )

                // The divider's thickness follows the shared content spacing and separates this
                // post from the next item.
                Divider(
                    color = colorResource(R.color.global_divider),
                    thickness = contentSpacing(),
                    startIndent = 0.dp
                )
            }
        }
    }
}

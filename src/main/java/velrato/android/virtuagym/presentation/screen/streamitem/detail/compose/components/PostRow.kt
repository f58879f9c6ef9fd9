/*
 * Renders one social-update post for the stream detail screen as Compose UI: an author header, one
 * content block, an optional poll and a like/comment footer. PostRow is the entry point; it checks
 * whether the author is blocked, and then either shows a placeholder text or hands the post to
 * PostContent and Footer. PostContent picks one content block in a fixed order of precedence:
 * activity previews, then images and video, then a detail image, then detail text. It then adds a
 * poll row when the post's media has one. Clicks, likes, shares and votes are passed up through
 * callbacks, and the liked state is read from the SocialUpdate on every recomposition, so the UI
 * changes only when the caller supplies an updated post.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components

import android.net.Uri
import android.text.format.DateUtils
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.api.socialupdate.jsonmodel.ActivityPreview
import velrato.android.common.domain.api.vimeo.VimeoApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.avatartype.AvatarType
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.extensions.clickableWithClickGuard
import velrato.android.compose.extensions.conditional
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.keyline1Minus4Dp
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.composepost.components.StaffLabel
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PollState
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PollViewModel
import java.util.concurrent.TimeUnit
import velrato.android.virtuagym.R

/**
 * Lists a post's activity previews as rounded cards, each with a thumbnail, a name and a
 * subheading, and adds a "more activities" card when the list is cut short. The caller's modifier
 * is applied to every preview card, to each card's text column and to the "more" card, not only to
 * the outer Column.
 */
@Composable
fun ActivityPreviewRows(modifier: Modifier = Modifier, activityPreviews: List<ActivityPreview>, durationFormatter: DurationFormatter, userDetails: UserDetails, imageLoader: ImageLoader, showAll: Boolean) {
    val previewsSize = activityPreviews.size
    val showAllPreviews = showAll
    val nrActivitiesToShow = 3
    // When showAll is true, Integer.MAX_VALUE lets take() return the whole list, so nothing is
    // ever counted as skipped; otherwise at most three previews are drawn.
    val previewsToShow = if (showAllPreviews) Integer.MAX_VALUE else nrActivitiesToShow
    var nrPreviewImagesSkipped = 0
    // A single preview gets a larger 64dp thumbnail on a neutral background, while two or more get
    // compact 40dp thumbnails; both shapes are clipped to the same keyline corner radius.
    val modifierForImages = if (previewsSize > 1) {
        Modifier.size(40.dp).clip(RoundedCornerShape(dimensionResource(id = R.dimen.material_keyline_1)))
    } else {
        Modifier.size(64.dp).clip(RoundedCornerShape(dimensionResource(id = R.dimen.material_keyline_1))).background(colorResource(id = R.color.material_neutral_240))
    }
    // Counts the previews hidden by take(). For example, with 5 previews and showAll false, 3 are
    // drawn and 5 - 3 = 2 is stored for the trailing "2 more" card. A single preview never
    // produces the card.
    if (previewsSize > 1 && previewsSize > previewsToShow) {
        nrPreviewImagesSkipped = previewsSize - previewsToShow
    }
    Column(verticalArrangement = Arrangement.Top) {
        activityPreviews.take(previewsToShow).forEach { preview ->
            val thumbURL  = preview.thumb
            // check if user has female avatar and if avatar url female is available
            val thumbURLFemale = preview.thumb_female
            // Uses the female thumbnail only when the user's avatar type is FEMALE and that URL is
            // non-null and not blank; in every other case the default thumb is loaded.
            val url = if (userDetails.getAvatarType() == AvatarType.FEMALE && thumbURLFemale != null && thumbURLFemale.isNotBlank()) {
                preview.thumb_female
            } else {
                thumbURL
            }

            // Each preview is its own padded, rounded row on a lighter neutral background, with
            // the inner keyline padding applied after the background so that it insets the
            // content.
            Row(
                modifier = modifier.fillMaxWidth().padding(horizontal = dimensionResource(id = R.dimen.material_keyline_2)).clip(RoundedCornerShape(dimensionResource(id = R.dimen.material_keyline_1))).background(colorResource(id = R.color.material_neutral_243)).padding(dimensionResource(id = R.dimen.material_keyline_1)),
                horizontalArrangement = Arrangement.Start
            ) {
                // The URL is resolved through imageLoader at the 180x180 activity-thumb quality,
                // and a square placeholder is shown until the async painter finishes loading.
                Image(
                    painter = rememberAsyncImagePainter(
                        model = imageLoader.load(url, ImageQualityPath.ACTIVITY_THUMB_180_180),
                        placeholder = painterResource(id = R.drawable.placeholder_image_square)
                    ),
                    contentDescription = "activity_thumb",
                    modifier = modifierForImages,
                    contentScale = ContentScale.Crop
                )
                // Text column beside the thumbnail, centered vertically against the image row and
                // padded so that long names ellipsize before reaching the card edge.
                Column(
                    modifier = modifier.fillMaxWidth().padding(start = dimensionResource(id = R.dimen.material_keyline_2_plus_4dp), end = dimensionResource(id = R.dimen.material_keyline_2)).align(Alignment.CenterVertically),
                    verticalArrangement = Arrangement.Top
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // A null name is shown as an empty string; a long name is cut to one
                        // ellipsized line.
                        Text(
                            text = preview.name ?: "",
                            color = colorResource(id = R.color.material_neutral_40),
                            style = VirtuagymTypography.body2.copy(
                                fontWeight = FontWeight.Bold
                            ),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    // Only an exact "cardio" match takes the duration branch; any other type
                    // string, in any case, falls into the sets branch.
                    val isCardio = preview.type.equals("cardio")
                    // The subheading is computed per preview: either a pluralised set count or a
                    // formatted duration.
                    val subHeadText = if (!isCardio) {
                        // for non-cardio activities show the number of sets instead of the duration
                        val repetitions =
                            preview.reps.split(Regex(",")).dropLastWhile { it.isEmpty() }.toList()
                        // Trailing empty pieces are removed before counting. For example, reps
                        // "10,8,6," splits into four pieces, the empty last one is dropped, and
                        // the text reads as 3 sets.
                        val nrItems = repetitions.size
                        pluralStringResource(R.plurals.quantityNumberSets, nrItems, nrItems)
                    } else {
                        // preview.duration is treated as a count of seconds and is formatted in
                        // the VERY_SHORT style, also in seconds.
                        val durationInSeconds = Duration(preview.duration, TimeUnit.SECONDS)
                        val read = durationFormatter.format(
                            durationInSeconds,
                            DurationFormatter.DurationFormat.VERY_SHORT,
                            TimeUnit.SECONDS
                        )
                        read
                    }

                    // A blank formatted duration or set text omits the subheading row entirely
                    // rather than leaving an empty line.
                    if (subHeadText.isNotBlank()) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start
                        ) {
                            Text(
                                text = subHeadText,
                                color = colorResource(id = R.color.material_neutral_128),
                                style = VirtuagymTypography.caption,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                    }
                }
            }
            // Spacer after every preview, including the last, separating the cards from each other
            // and from the "more" card.
            Spacer(Modifier.padding(top = dimensionResource(id = R.dimen.material_keyline_3)))
        }

        val nrOfExtraItems = nrPreviewImagesSkipped
        // The "more" card only appears when previews were skipped, which requires more than one
        // preview, more previews than the limit, and showAll false.
        if (nrOfExtraItems > 0) {
                Row(
                    modifier = modifier.fillMaxWidth().padding(horizontal = dimensionResource(id = R.dimen.material_keyline_2)).clip(RoundedCornerShape(dimensionResource(id = R.dimen.material_keyline_1))).background(colorResource(id = R.color.material_neutral_243)),
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // The skipped count is passed both as the plural quantity and as the format
                    // argument, so it selects the plural form and fills the number in.
                    Text(
                        text = pluralStringResource(R.plurals.quantityMoreActivities, nrOfExtraItems, nrOfExtraItems),
                        modifier = Modifier.padding(dimensionResource(id = R.dimen.material_keyline_1)),
                        color = colorResource(id = R.color.material_neutral_40),
                        style = VirtuagymTypography.body2,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
            }
        }
    }
}


/**
 * Shows a detail image next to a title and optional text, both inside a fixed 80dp-high card.
 * Posts whose app link starts with "challenge/" show a plain thumbnail; all others get a tinted
 * overlay behind the image once it has loaded.
 */
@Composable
fun DetailImageRow(socialUpdate: SocialUpdate, imageLoader: ImageLoader, accentColor: Color) {
    Spacer(Modifier.padding(top = dimensionResource(id = R.dimen.material_keyline_2_plus_4dp)))

    // appLink must be non-null when this is called; the !! throws otherwise.
    val appLink: kotlin.String = socialUpdate.appLink!!
    val challenge = "challenge/"
    val isChallenge = appLink.startsWith(challenge)

    // Both branches build the same 80dp rounded clip, and the modifier is only applied in the
    // challenge branch.
    val modifierForImage =
        if (isChallenge) Modifier.size(80.dp).clip(RoundedCornerShape(dimensionResource(id = R.dimen.material_keyline_1)))
        else Modifier.size(80.dp).clip(RoundedCornerShape(dimensionResource(id = R.dimen.material_keyline_1)))

    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = dimensionResource(id = R.dimen.material_keyline_2)),
        horizontalArrangement = Arrangement.Start
    ) {
        if (isChallenge) {
                Image(
                painter = rememberAsyncImagePainter(
                    model = imageLoader.load(socialUpdate.detailImage, ImageQualityPath.ACTIVITY_THUMB_180_180),
                    placeholder = painterResource(id = R.drawable.placeholder_image_square)
                ),
                contentDescription = "detail_image",
                modifier = modifierForImage,
                contentScale = ContentScale.Crop
            )
        } else {
            // Remembered so that the overlay, once switched on by a successful load, stays on
            // across recompositions instead of flickering while the painter re-resolves.
            var displayOverlay by remember { mutableStateOf(false) }

            Box(modifier = Modifier.size(80.dp).clip(RoundedCornerShape(dimensionResource(id = R.dimen.material_keyline_1))), contentAlignment = Alignment.Center) {
                // The image is drawn with zIndex 1 above the overlay surface (zIndex 0), so the
                // 20% accent tint shows only through transparent or not yet drawn parts of the
                // image.
                Image(
                    painter = rememberAsyncImagePainter(
                        model = imageLoader.load(socialUpdate.detailImage, ImageQualityPath.ACTIVITY_THUMB_180_180),
                        placeholder = painterResource(id = R.drawable.placeholder_image_square),
                        onSuccess = {
                            displayOverlay = true
                        }
                    ),
                    contentDescription = "achievement_thumb",
                    modifier = Modifier.fillMaxSize().zIndex(1.0f),
                    contentScale = ContentScale.Crop
                )

                // tinted overlay behind the image once it has loaded
                if (displayOverlay) {
                    Surface(
                        modifier = Modifier.fillMaxSize().alpha(0.20f).zIndex(0.0f),
                        color = accentColor
                    ) {}
                }
            }
        }

        // Text card beside the image, given the same 80dp height so the two line up, with the
        // title and text centered vertically inside it.
        Column(
            modifier = Modifier.height(80.dp).padding(start = dimensionResource(id = R.dimen.material_keyline_1)).fillMaxWidth().clip(RoundedCornerShape(dimensionResource(id = R.dimen.material_keyline_1))).background(colorResource(id = R.color.material_neutral_243)).padding(horizontal = dimensionResource(id = R.dimen.material_keyline_2_plus_4dp), vertical = dimensionResource(id = R.dimen.material_keyline_1)).align(Alignment.CenterVertically),
            verticalArrangement = Arrangement.Center
        ) {
            Row {
                Text(
                    text = socialUpdate.detailTitle ?: "",
                    color = colorResource(id = R.color.material_neutral_40),
                    style = VirtuagymTypography.body2.copy(
                        fontWeight = FontWeight.Bold
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            val detailText = socialUpdate.detailText
            // Compares with true so that a null detailText and a blank one both skip the second
            // line.
            if (detailText?.isNotBlank() == true) {
                Row {
                    Text(
                        text = detailText,
                        color = colorResource(id = R.color.material_neutral_128),
                        style = VirtuagymTypography.caption,
                    )
                }
            }
        }
    }
}

/**
 * Shows a plain message in a rounded, full-width neutral card, padded horizontally by keyline 2,
 * with caption-style text.
 */
@Composable
fun DetailTextMessage(modifier: Modifier = Modifier, message: String) {
    Row(
        modifier = modifier.fillMaxWidth().padding(dimensionResource(id = R.dimen.material_keyline_2), 0.dp).clip(RoundedCornerShape(dimensionResource(id = R.dimen.material_keyline_1))).background(colorResource(id = R.color.material_neutral_243)),
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = message,
            modifier = Modifier.padding(dimensionResource(id = R.dimen.material_keyline_2_plus_4dp), dimensionResource(id = R.dimen.material_keyline_2)),
            color = colorResource(id = R.color.material_neutral_10),
            style = VirtuagymTypography.caption,
        )
    }
}

/**
 * Draws the like button with its count and, depending on showAll, either a right-aligned comments
 * text or a comment button with its count. Footer keeps no like state of its own: the icon and
 * count come from socialUpdate, and a tap only reports the wanted new state through onLike.
 */
@Composable
private fun Footer(accentColor: Color, socialUpdate: SocialUpdate, showAll: Boolean, stringPostCommentsText: String, onCommentsClick: (() -> Unit)? = null,
           onShare: ((SocialUpdate) -> Unit)? = null,
           onLike: (remoteId: Int, liked: Boolean) -> Unit = { _, _ -> }) {
    Row(
        modifier = Modifier.padding(
            start = dimensionResource(id = R.dimen.material_keyline_2),
            top = dimensionResource(id = R.dimen.material_keyline_2_plus_4dp),
            end = dimensionResource(id = R.dimen.material_keyline_2)
        ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // One interaction source feeds both the click handling and the pressed state, so the like
        // row fades to 50% alpha while it is pressed and animates back to full on release.
        val interactionSource = remember { MutableInteractionSource() }
        val isPressed by interactionSource.collectIsPressedAsState()
        val alpha = animateFloatAsState(
            targetValue = if (isPressed) 0.5f else 1f,
            label = ""
        )


        // The icon reflects the liked state as currently stored on the post; it only changes after
        // the caller recomposes with an updated socialUpdate.
        val likeState = if (socialUpdate.userLiked) R.drawable.ic_liked else R.drawable.ic_not_liked

        // Sends the post's remoteId with the negation of the current liked flag. For example, a
        // post with userLiked = false reports liked = true.
        val ifPostItem = Modifier.alpha(alpha.value).clickableWithClickGuard(interactionSource) {
            onLike(socialUpdate.remoteId, !socialUpdate.userLiked)
        }

        Row(
            modifier = ifPostItem
        ) {
            // LIKE SECTION
            Icon(
                painter = painterResource(id = likeState),
                contentDescription = null,
                modifier = Modifier.size(24.dp).align(Alignment.CenterVertically),
                tint = accentColor
            )
            // The count text is not changed locally on tap either; it shows nrLikes exactly as
            // stored on the post.
            Text(
                text = socialUpdate.nrLikes.toString(),
                modifier = Modifier.padding(start = dimensionResource(id = R.dimen.material_keyline_3)).align(Alignment.CenterVertically),
                color = colorResource(id = R.color.material_neutral_128),
                style = VirtuagymTypography.body2,
            )
        }
        // In show-all mode, the weighted text takes the remaining width and aligns to the end. It
        // is clickable only when the provided text is non-blank, and no comment button is drawn in
        // this mode.
        if (showAll) {
                Text(
                    text = stringPostCommentsText,
                    modifier = Modifier.weight(1f).padding(start = dimensionResource(id = R.dimen.material_keyline_1)).clickable(enabled = stringPostCommentsText.isNotBlank()) {
                        onShare?.invoke(socialUpdate)
                    },
                    color = colorResource(id = R.color.material_neutral_128),
                    style = VirtuagymTypography.body2,
                    textAlign = TextAlign.End,
                    maxLines = 1
                )
        } else if (socialUpdate.isCommentingAllowed) {
            // COMMENT
            val interactionSource = remember { MutableInteractionSource() }
            // A separate interaction source from the like row, so that pressing one button fades
            // only that button.
            val isPressed by interactionSource.collectIsPressedAsState()
            val alpha = animateFloatAsState(
                targetValue = if (isPressed) 0.5f else 1f,
                label = ""
            )

            // indication = null turns off the ripple, leaving the alpha fade as the only press
            // feedback; a null onCommentsClick makes the tap do nothing.
            Row(
                modifier = Modifier.padding(start = dimensionResource(id = R.dimen.material_keyline_2)).alpha(alpha.value).clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = { onCommentsClick?.invoke() }
                )
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_comment_24dp),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp).align(Alignment.CenterVertically),
                    tint = accentColor
                )
                Text(
                    text = socialUpdate.nrComments.toString(),
                    modifier = Modifier.padding(start = dimensionResource(id = R.dimen.material_keyline_3)).align(Alignment.CenterVertically),
                    color = colorResource(id = R.color.material_neutral_128),
                    style = VirtuagymTypography.body2,
                )
            }
        }
    }
}

/**
 * Builds the body of a post for an author who is not blocked: the message text, then one media or
 * detail block, then an optional poll. The media and detail branches exclude each other, and the
 * poll is checked separately, so it can follow any of them.
 */
@Composable
private fun PostContent(socialUpdate: SocialUpdate, halfAlphaColorHex: Color, deeplinkHandler: DeeplinkHandler, durationFormatter: DurationFormatter, userDetails: UserDetails, imageLoader: ImageLoader, pollApiRepository: PollApiRepository, showAll: Boolean, onImagesClick: (imagesList: List<String>, clickedImagePos: Int) -> Unit,
                 onYoutubeClick: () -> Unit,
                 vimeoMetaData: VimeoApiRepository.VimeoMetaData?,
    onVimeoClick: (String) -> Unit,
    accentColor: Color,
                 dateFormatter: DateFormatter,
                 triggerConfirmationMessage: (String) -> Unit,
                 onClick: () -> Unit ) {
    // check if there is a message, activity previews or images
    val hasImages = socialUpdate.images?.any { it.image.isNotBlank() } == true// Check if any image can be loaded (not blank)
    // An empty message skips the text block and all of its link handling.
    if (socialUpdate.message.length > 0) {

        var message = socialUpdate.message
        var highlightedMsgUrlRegExp: Map<String, Uri>? = null
        val highlightedMsgAppLink = socialUpdate.highlightedMsgAppLink
        val highlightedMsgText = socialUpdate.highlightedMsgText

        // Check if the message has a highlighted URL
        if (!highlightedMsgAppLink.isNullOrBlank()) {

            // The app link is turned into a Uri only to ask DeeplinkHandler whether it is a known
            // in-app path; unknown paths are neither highlighted nor appended.
            val highlightedMsgAppLinkUri = Uri.parse(highlightedMsgAppLink)

            if (DeeplinkHandler.isKnownPath(highlightedMsgAppLinkUri)) {
                // With highlight text, that text is mapped to the link so LinkSupportedTextView
                // can make it clickable. Without it, the raw link is appended after a space so
                // that it still appears in the message.
                if (!highlightedMsgText.isNullOrBlank()) {
                        highlightedMsgUrlRegExp =
                            mapOf(highlightedMsgText to Uri.parse(highlightedMsgAppLink))
                    } else {
                        // If no highlightedMsgText, append the link to the message
                        message = "$message $highlightedMsgAppLink"
                    }
            }
        }
        val modifierText = Modifier.padding(horizontal = dimensionResource(id = R.dimen.material_keyline_2))

        // onClick is passed as onNoLinkClick, so a tap on message text that is not a link behaves
        // like a tap on the row itself.
        LinkSupportedTextView(message, modifierText, highlightedMsgUrlRegExp, halfAlphaColorHex, colorResource(id = R.color.material_neutral_40), style = VirtuagymTypography.body1, deeplinkHandler = deeplinkHandler, onNoLinkClick = onClick)
    }
    // Activity previews take precedence: a post that has them shows no images, video, detail image
    // or detail text, even when those fields are set.
    if (socialUpdate.hasActivivityPreviews()) {
        Spacer(Modifier.padding(top = dimensionResource(id = R.dimen.material_keyline_2_plus_4dp)))
        ActivityPreviewRows(activityPreviews = socialUpdate.activityPreviews, durationFormatter = durationFormatter, userDetails = userDetails, imageLoader = imageLoader, showAll = showAll)
    } else if (hasImages || socialUpdate.hasVimeoVideo() || socialUpdate.hasYouTubeVideo()) {
        // Images and a video can both appear, with the images above the video thumbnail.
        if (hasImages) {
                SocialUpdateImages(modifier = Modifier.padding(top = dimensionResource(id = R.dimen.material_keyline_2_plus_4dp)), imageLoader = imageLoader, socialUpdate = socialUpdate, onImageClicked = onImagesClick)
        }

        // A non-blank YouTube id wins over a Vimeo video, so at most one video thumbnail is drawn.
        if (socialUpdate.youtubeVideoId.isNotBlank()) {
            // youtube
            val url = "https://img.youtube.com/vi/${socialUpdate.youtubeVideoId}/0.jpg"
            // The thumbnail is built from the YouTube video id; a tap calls onYoutubeClick without
            // arguments, leaving the caller to resolve the video.
            VideoThumbnail(Modifier.padding(top = dimensionResource(id = R.dimen.material_keyline_2_plus_4dp)), url, R.drawable.ic_youtube_play, R.drawable.placeholder_image, onYoutubeClick)

        } else if (socialUpdate.hasVimeoVideo()) {
            // vimeo
            val url = "https://vumbnail.com/${socialUpdate.vimeoVideoId}.jpg"
            // The Vimeo thumbnail uses the Vimeo drawable as its placeholder. A tap opens the
            // metadata's video URL, and does nothing while vimeoMetaData is still null.
            VideoThumbnail(Modifier.padding(top = dimensionResource(id = R.dimen.material_keyline_2_plus_4dp)), url, R.drawable.ic_vimeo_play, R.drawable.iconpackblack_vimeo_128dp) {
                vimeoMetaData?.let { onVimeoClick(it.videoUrl) }
            }
        }
    } else if (socialUpdate.hasDetailImage()) {
        // Reached only when there are no previews, images or videos; detail text is then shown
        // inside the image row rather than as its own block.
        DetailImageRow(socialUpdate, imageLoader, accentColor)
    } else if (socialUpdate.hasDetailText()) {
        val modifier = Modifier.padding(top = dimensionResource(id = R.dimen.material_keyline_2_plus_4dp))
        // hasDetailText() is relied on to mean detailText is non-null; the !! throws otherwise.
        DetailTextMessage(modifier, socialUpdate.detailText!!)
    }

    if (!socialUpdate.media.isNullOrEmpty()) {
        // Only the first media item of type "poll" is shown; any further polls on the post are
        // ignored.
        val pollMedia = socialUpdate.media?.firstOrNull { mediaItem ->
            mediaItem.type == "poll"
        }
        if (pollMedia != null) {
            // These timestamps are compared with the time at first composition and then
            // remembered. A poll that ends while it is on screen keeps its earlier open or closed
            // state until this composable leaves the composition or shows a different post.
            val onClose = remember(socialUpdate.remoteId) {
                Timestamp(pollMedia.timestampResultsVisible, TimeUnit.SECONDS).isAfterNow(Timestamp.now())
            }
            val isOpen = remember(socialUpdate.remoteId) {
                Timestamp(pollMedia.timestampEnd, TimeUnit.SECONDS).isAfterNow(Timestamp.now())
            }
            // The view model is created once per post and keeps local votes across
            // recompositions. A new socialUpdate for the same post does not rebuild it, but a
            // different post does.
            val viewModel = remember(socialUpdate.remoteId) {
                // The visibility dialog flag is set only when onClose holds and the user has
                // already voted or the poll is still open. For example, onClose true, no votes and
                // isOpen false gives false.
                val isVotingClosed = onClose && (pollMedia.voted.isNotEmpty() || isOpen)
                // The user's existing votes from the server seed localVotes, so that earlier
                // choices show before any new vote is cast.
                val updatedState = PollState.EMPTY.copy(poll = pollMedia, localVotes = pollMedia.voted, showVisibilityDialog = isVotingClosed)
                PollViewModel(updatedState, pollApiRepository)
            }
            // The row is keyed to the remembered view model, so votes cast here persist while the
            // same post stays on screen.
            PollRow(
                viewModel,
                Modifier.padding(dimensionResource(id = R.dimen.material_keyline_2)),
                accentColor,
                halfAlphaColorHex,
                dateFormatter,
                triggerConfirmationMessage
            )
        }
    }
}

/**
 * Shows a social update with its author header, content and like/comment footer.
 */
@Composable
fun PostRow(modifier: Modifier = Modifier, socialUpdate: SocialUpdate, imageLoader: ImageLoader, accentColor: Color, halfAlphaColorHex: Color, deeplinkHandler: DeeplinkHandler, pollApiRepository: PollApiRepository, stringPostCommentsText: String = "", showAll: Boolean = false, isPinned: Boolean = false, vimeoMetaData: VimeoApiRepository.VimeoMetaData? = null,  onYoutubeClick: () -> Unit = {}, onVimeoClick: (url: String) -> Unit = {}, durationFormatter: DurationFormatter, userDetails: UserDetails, dateFormatter: DateFormatter ,
            onImagesClick: (imagesList: List<String>, clickedImagePos: Int) -> Unit = { _, _ -> },
 onPageClick: ((Int) -> Unit)? = null, onCommentsClick: (() -> Unit)? = null, onLike: (remoteId: Int?, liked: Boolean) -> Unit = { _, _ -> }, onShare: ((SocialUpdate) -> Unit)? = null, triggerConfirmationMessage: (String) -> Unit, onClick: ()->Unit = {} ) {
    // Lazy so the blocked-user list is read at most once per call of PostRow, on the first .value
    // access in the header avatar, and is then reused for the content and footer checks; a new
    // lazy is created on each recomposition.
    val lazyIsPostedByBlockedUser: Lazy<Boolean> = lazy {
        BlockUserInteractor.getBlockedUserIds().contains(socialUpdate.userId.toString())
    }
    // The whole post is clickable; this handler and the header's page click are separate, and a
    // tap on the header only reaches the header's own handler.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.material_neutral_240))
            .clickable {
                onClick() // Make the whole row clickable
            }
            .padding(bottom = keyline1Minus4Dp()),
        verticalArrangement = Arrangement.Top
    ) {

        // Header Section : Picture, Name
        Row(
            modifier = Modifier.padding(horizontal = keyline1()).padding(top = keyline1())
                .conditional(onPageClick != null) {
                    // The header becomes clickable only when onPageClick is provided; it receives
                    // the author's userId.
                    clickable { onPageClick?.invoke(socialUpdate.userId) }
                },
            horizontalArrangement = Arrangement.Start
        ) {
            // A blocked author's avatar is replaced by a generic profile picture path, loaded
            // through the same image loader at profile-thumbnail quality.
            Image(
                painter = rememberAsyncImagePainter(
                    imageLoader.load(
                        if (lazyIsPostedByBlockedUser.value) "/images/profile_pic.png" else socialUpdate.userAvatar,
                        ImageQualityPath.PROFILE_PICTURE_THUMB_220_220
                    )
                ),
                contentDescription = "user_picture",
                modifier = Modifier.padding(top = dimensionResource(id = R.dimen.material_keyline_3), end = dimensionResource(id = R.dimen.material_keyline_2_plus_4dp))
                    .clip(CircleShape)
                    .size(40.dp)
            )

            // Column for the name with employee tag and the posting time
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top
            ) {
                // fill = false lets the name shrink and ellipsize only as much as needed, which
                // keeps the staff label right after the name instead of pushed to the edge.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // name
                    Text(
                        text = socialUpdate.userDisplayname,
                        modifier = Modifier.weight(1f, fill = false),
                        color = colorResource(id = R.color.material_neutral_40),
                                style = VirtuagymTypography.body1.copy(
                                    fontWeight = FontWeight.Bold
                                ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )

                    // The staff label is drawn in the accent color only for posts flagged as
                    // posted by an employee.
                    if (socialUpdate.isPostedByEmployee) {
                        StaffLabel(
                            modifier = Modifier.padding(start = dimensionResource(id = R.dimen.material_keyline_3)),
                            color = accentColor
                        )
                    }
                }

                // Time since posting
                val milliSeconds = socialUpdate.timestamp.toLong() * 1000
                // The current time is read on every recomposition, so the relative text updates
                // only when the row recomposes, not on a timer.
                val now = System.currentTimeMillis()

                // The timestamp is in seconds and was multiplied by 1000. A post 5 minutes old
                // (300000 ms > 60000 ms) gets an abbreviated relative span. Anything within a
                // minute, or dated in the future, shows the "just a moment ago" string. A zero or
                // negative timestamp shows "-".
                val ago = when {
                            milliSeconds > 0 -> if (now - milliSeconds > DateUtils.MINUTE_IN_MILLIS) DateUtils.getRelativeTimeSpanString(milliSeconds, now, 0L, DateUtils.FORMAT_ABBREV_ALL).toString() else stringResource(id = R.string.justAMomentAgo)
                            else -> "-"
                        }

                        Text(
                            text = ago,
                            color = colorResource(id = R.color.material_neutral_128),
                            style = VirtuagymTypography.body2,
                        )
            }

            // Pin icon if the social update is pinned
            if (isPinned) {
                // pin icon
                Icon(
                    painter = painterResource(id = R.drawable.ic_pin_32dp),
                    contentDescription = "pin",
                    modifier = Modifier.padding(top = dimensionResource(id = R.dimen.material_keyline_3)).padding(end = dimensionResource(id = R.dimen.material_keyline_1)).size(20.dp),
                    tint = accentColor
                )
            }
        }

        // ---------------------------
        // CONTENT SECTION
        // ---------------------------
        Row(modifier = Modifier.padding(top = dimensionResource(id = R.dimen.material_keyline_2_plus_4dp))) {
            Column {
                // For a blocked author, a fixed notice replaces all content, including media and
                // any poll.
                if (lazyIsPostedByBlockedUser.value) {
                            Text(
                                text = stringResource(id = R.string.userBlocked),
                                modifier = Modifier.padding(dimensionResource(id = R.dimen.material_keyline_2),0.dp),
                                color = colorResource(id = R.color.material_neutral_40),
                                        style = VirtuagymTypography.body1
                            )
                } else {
                    PostContent(socialUpdate = socialUpdate, halfAlphaColorHex = halfAlphaColorHex, deeplinkHandler = deeplinkHandler, durationFormatter = durationFormatter, userDetails = userDetails, imageLoader = imageLoader, pollApiRepository = pollApiRepository, showAll = showAll,  onImagesClick = onImagesClick, onYoutubeClick = onYoutubeClick, vimeoMetaData = vimeoMetaData, onVimeoClick = onVimeoClick, accentColor = accentColor, dateFormatter = dateFormatter, triggerConfirmationMessage = triggerConfirmationMessage, onClick = onClick)
                        }
            }
        }

        // The footer is also hidden for blocked authors, so their posts cannot be liked or
        // commented on from this row.
        if (!lazyIsPostedByBlockedUser.value) {
            Footer(accentColor = accentColor, socialUpdate = socialUpdate, showAll = showAll, stringPostCommentsText = stringPostCommentsText, onCommentsClick = onCommentsClick, onShare = onShare, onLike = onLike)
        }
    }
}

/**
 * Draws a 200dp full-width video preview, cropped to fill, with the play drawable centered on top.
 * The whole rounded box is clickable, and clipping comes before clickable so that the ripple
 * follows the rounded corners.
 */
@Composable
private fun VideoThumbnail(modifier: Modifier = Modifier, url: String, playButtonDrawable: Int, placeHolderDrawable: Int, onClick: () -> Unit) {
    // The white background sits behind the image and shows while the placeholder or thumbnail is
    // still loading.
    Box(
        modifier = modifier.padding(horizontal = dimensionResource(id = R.dimen.material_keyline_2)).clip(RoundedCornerShape(dimensionResource(id = R.dimen.material_keyline_1))).clickable { onClick() }.background(
                color = colorResource(id = R.color.white)
            ),
        contentAlignment = Alignment.Center
    ) {

                // Background image
                Image(
                    painter = rememberAsyncImagePainter(
                        model = url,
                        placeholder = painterResource(id = placeHolderDrawable)
                    ),
                    contentDescription = "video_thumbnail",
                    modifier = Modifier.fillMaxWidth().height(200.dp),
                    contentScale = ContentScale.Crop
                )

                // Play button
                Image(
                    painter = painterResource(id = playButtonDrawable),
                    contentDescription = "play_button",
                    modifier = Modifier.size(48.dp)
                )
    }
}

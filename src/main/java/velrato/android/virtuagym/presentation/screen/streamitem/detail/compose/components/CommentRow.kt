/*
 * Renders one comment of a stream item's detail screen as a swipeable card. CommentRow picks the
 * card's colour, action icon and dismiss flag from whether the comment is the current user's, then
 * draws CommentRowContent inside it. CommentRowContent lays out avatar, name, staff label,
 * relative time, linked message text and a like toggle, then hands images and the like count to
 * ImagesAndLikes, which picks SingleImage for exactly one image and MultipleImageRow otherwise. A
 * blocked author gets a fixed avatar path and a replacement message, and their like button, images
 * and count are hidden. User actions leave only through the callbacks; the like flag and the image
 * row's scroll position are the only local state.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components

import android.text.format.DateUtils

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalMinimumTouchTargetEnforcement
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import coil.compose.rememberAsyncImagePainter

import velrato.android.common.domain.api.message.jsonmodel.ImageJsonModel
import velrato.android.common.domain.model.comment.Comment
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.components.SwipeableCard
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.composepost.components.StaffLabel
import velrato.android.virtuagym.R

/**
 * The caller's modifier is applied to the inner content, not to the SwipeableCard, which always
 * gets its own bottom keyline padding. Callbacks default to no-ops. onCommentClicked is the only
 * callback not forwarded to CommentRowContent; it fires from the card's action button with the
 * whole comment.
 */
@Suppress("LongMethod")
@Composable
fun CommentRow(
    comment: Comment,
    imageLoader: ImageLoader,
    highlightColor: Color,
    linkColor: Color,
    deeplinkHandler: DeeplinkHandler,
    modifier: Modifier = Modifier,
    currentUserId: Int,
    onLikeChanged: (commentId: Long, liked: Boolean) -> Unit = { _, _ -> },
    onImagesClicked: (imageUrls: List<String>, index: Int) -> Unit = { _, _ -> },
    onImageClicked: (userId: Int) -> Unit = { },
    onCommentClicked: (Comment) -> Unit = { },
) {
    // Ownership is a plain id comparison, and it drives three choices: an own comment gets the
    // dark background, the delete icon and canDismiss = false; anyone else's gets primary_dark,
    // the report flag and canDismiss = true.
    val isOwnComment = comment.userId == currentUserId
    val backgroundColor = if (isOwnComment) {
        R.color.dark
    } else {
        R.color.primary_dark
    }
    val icon = if (isOwnComment) {
        R.drawable.ic_delete_comment
    } else {
        R.drawable.ic_report_flag
    }

    // The same onCommentClicked callback fires for both delete and report, so the caller must tell
    // the two cases apart from the comment itself.
    SwipeableCard(
        modifier = Modifier
            .padding(bottom = keyline1()),
        backgroundColor = backgroundColor,
        icon = icon,
        onActionButtonClicked = {
            onCommentClicked(comment)
        },
        canDismiss = !isOwnComment,
        content = {
            CommentRowContent(
                comment = comment,
                imageLoader = imageLoader,
                highlightColor = highlightColor,
                linkColor = linkColor,
                deeplinkHandler = deeplinkHandler,
                onLikeChanged = onLikeChanged,
                onImagesClicked = onImagesClicked,
                onImageClicked = onImageClicked,
                modifier = modifier,
            )
        },
    )
}

/**
 * Needs no current user id, because ownership only affects the card around it. The OptIn covers
 * LocalMinimumTouchTargetEnforcement, which is used for the like button.
 */
@Suppress("LongMethod")
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CommentRowContent(
    comment: Comment,
    imageLoader: ImageLoader,
    highlightColor: Color,
    linkColor: Color,
    deeplinkHandler: DeeplinkHandler,
    modifier: Modifier = Modifier,
    onLikeChanged: (Long, Boolean) -> Unit = { _, _ -> },
    onImagesClicked: (imageUrls: List<String>, index: Int) -> Unit = { _, _ -> },
    onImageClicked: (userId: Int) -> Unit = { },
) {
    // The blocked check compares the author id, as a string, against the interactor's blocked id
    // list. The lazy delegate is not remembered, so the lookup runs again on every composition of
    // this function; it always runs, since the avatar reads it.
    val userIsBlocked by lazy {
        BlockUserInteractor.getBlockedUserIds().contains(comment.userId.toString())
    }

    // avatarWidth is the start inset that lines images and the like count up under the text
    // column; imageEndPadding is the end inset for the single image and the like count.
    val avatarWidth = 56.dp
    val imageEndPadding = 48.dp

    Column(
        modifier = modifier.background(colorResource(id = R.color.medium)),
        verticalArrangement = Arrangement.Top,
    ) {
        Row {
            // A blocked author's avatar is swapped for a fixed relative path, which still goes
            // through getImageUrl at the same quality. A tap still reports the author's id,
            // blocked or not.
            Image(
                painter = rememberAsyncImagePainter(
                    model = imageLoader.getImageUrl(
                        if (userIsBlocked) "/images/profile_pic.png"
                        else comment.imageUrl,
                        ImageQualityPath.PROFILE_PICTURE_THUMB_220_220,
                    ),
                ),
                modifier = Modifier
                    .padding(top = dimensionResource(id = R.dimen.community_small_margin), start = dimensionResource(id = R.dimen.comment_row_horizontal_margin))
                    .clip(CircleShape)
                    .clickable { onImageClicked(comment.userId) }
                    .size(32.dp),
                contentDescription = "user_picture",
            )
            Column(
                modifier = Modifier
                    .padding(start = dimensionResource(id = R.dimen.community_spacing_regular)),
                verticalArrangement = Arrangement.Top,
            ) {
                Row(
                    modifier = Modifier.padding(end = dimensionResource(id = R.dimen.comment_row_horizontal_margin)),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight with fill = false lets a long name shrink and end in an ellipsis so
                    // the staff label and time stay visible, without stretching a short name
                    // across the spare width.
                    Text(
                        modifier = Modifier
                            .weight(weight = 1f, fill = false)
                            .clickable { onImageClicked(comment.userId) },
                        text = comment.userName,
                        color = colorResource(id = R.color.font_high_emphasis),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = VirtuagymTypography.body1.copy(
                            fontWeight = FontWeight.Bold,
                        ),
                    )
                    if (comment.isStaff) {
                        StaffLabel(
                            modifier = Modifier.padding(start = dimensionResource(id = R.dimen.community_small_margin)),
                            color = highlightColor,
                        )
                    }
                    // Seconds are multiplied by a Long so the product cannot overflow Int. Zero or
                    // negative shows "-". More than 60,000 ms in the past uses DateUtils with
                    // minimum resolution 0 and abbreviated units. Anything newer, including future
                    // times, shows the just-now string. Example: a comment 120 s old gives 120,000
                    // ms, over the threshold, so a two-minute relative span is shown. The text is
                    // worked out from the clock at composition, so it only changes when the row
                    // recomposes.
                    val timestampInMillis = comment.timestampSeconds * 1000L
                    val timestampString = if (timestampInMillis > 0) {
                        val current = System.currentTimeMillis()
                        val threshold = 60_000L
                        if (current - timestampInMillis > threshold) {
                            DateUtils.getRelativeTimeSpanString(
                                timestampInMillis,
                                current,
                                0L,
                                DateUtils.FORMAT_ABBREV_ALL,
                            ).toString()
                        } else {
                            stringResource(id = R.string.stream_just_now)
                        }
                    } else {
                        "-"
                    }
                    Text(
                        modifier = Modifier
                            .padding(start = dimensionResource(id = R.dimen.community_small_margin)),
                        text = timestampString,
                        color = colorResource(id = R.color.medium_high_emphasis),
                        style = VirtuagymTypography.body2,
                    )
                }
                Row(
                    modifier = Modifier
                        .padding(end = dimensionResource(id = R.dimen.comment_row_horizontal_margin)),
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // A blocked author's text is replaced wholesale, so any links in it are never
                    // rendered.
                    val commentText = if (userIsBlocked) stringResource(R.string.blocked_user_comment) else comment.message

                    // Weight 1 gives the message all the width left after the like button, so long
                    // text wraps instead of pushing the button off the row.
                    LinkSupportedTextView(
                        text = commentText,
                        modifier = Modifier.weight(weight = 1f),
                        color = linkColor,
                        linkColor = colorResource(id = R.color.font_high_emphasis),
                        style = VirtuagymTypography.body1,
                        deeplinkHandler = deeplinkHandler,
                    )

                    if (!userIsBlocked) {
                        // The liked state is seeded from the comment once per comment id.
                        // After that the local toggle is the source of truth, so a later change to
                        // comment.isLiked for the same comment is not reflected unless the row
                        // leaves composition or shows a different comment.
                        var commentIsLiked by remember(comment.id) { mutableStateOf(comment.isLiked) }
                        val likeIcon = if (commentIsLiked) {
                            R.drawable.ic_liked
                        } else {
                            R.drawable.ic_unliked
                        }
                        // With enforcement off, the IconButton is not padded out to the Material
                        // minimum touch size, so the 16 dp heart keeps the message row compact.
                        CompositionLocalProvider(LocalMinimumTouchTargetEnforcement provides false) {
                            // The local flag flips first, and the callback then gets the new
                            // value. The like count below comes from comment.likeCount and is not
                            // adjusted here.
                            IconButton(
                                modifier = Modifier.align(alignment = Alignment.CenterVertically),
                                onClick = {
                                    commentIsLiked = !commentIsLiked
                                    onLikeChanged(comment.id, commentIsLiked)
                                },
                            ) {
                                Icon(
                                    painter = painterResource(id = likeIcon),
                                    contentDescription = null,
                                    modifier = Modifier.size(size = 16.dp),
                                    tint = highlightColor,
                                )
                            }
                        }
                    }
                }
            }
        }
        // This row is composed with its top padding even for a blocked author; only its contents
        // are skipped.
        Row(
            modifier = Modifier.padding(top = dimensionResource(id = R.dimen.community_small_margin)),
            horizontalArrangement = Arrangement.Start,
        ) {
            if (!userIsBlocked) {
                ImagesAndLikes(comment, avatarWidth, imageEndPadding, imageLoader, onImagesClicked)
            }
        }
    }
}

/**
 * Null images skip straight to the like count. An empty list is not size 1, so it goes to
 * MultipleImageRow and yields only the leading spacer. Both branches pass the full URL list to
 * onImagesClicked, so the viewer gets every image plus a start index.
 */
@Composable
fun ImagesAndLikes(
    comment: Comment,
    avatarWidth: Dp,
    imageEndPadding: Dp,
    imageLoader: ImageLoader,
    onImagesClicked: (imageUrls: List<String>, index: Int) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
    ) {
        comment.images?.let { images ->
            if (images.size == 1) {
                SingleImage(
                    image = images.first(),
                    loader = imageLoader,
                    modifier = Modifier
                        .padding(start = avatarWidth, end = imageEndPadding)
                        .padding(vertical = dimensionResource(id = R.dimen.community_small_margin)),
                ) {
                    // One image is always index 0; the string that SingleImage passes to this
                    // lambda is ignored.
                    onImagesClicked(images.map { image -> image.image }, 0)
                }
            } else {
                // The tapped index comes from indexOf, which returns the first position holding an
                // element equal to the tapped one.
                MultipleImageRow(
                    modifier = Modifier.padding(vertical = dimensionResource(id = R.dimen.community_small_margin)),
                    spacing = avatarWidth,
                    imageLoader = imageLoader,
                    images = images,
                    onImageClicked = { image ->
                        onImagesClicked(
                            images.map { imageJsonModel -> imageJsonModel.image },
                            images.indexOf(image),
                        )
                    },
                )
            }
        }
        // The count row appears only for a positive count. likeCount is both the plural quantity
        // and the format argument, so 1 picks the singular form and shows 1.
        val likeCount = comment.likeCount
        if (likeCount > 0) {
            Row(
                modifier = Modifier
                    .padding(start = avatarWidth, end = imageEndPadding),
                horizontalArrangement = Arrangement.Start,
            ) {
                val commentLikesString = pluralStringResource(id = R.plurals.comment_likes, likeCount, likeCount)
                Text(
                    text = commentLikesString,
                    color = colorResource(id = R.color.medium_high_emphasis),
                    style = VirtuagymTypography.caption.copy(
                        fontWeight = FontWeight.Bold,
                    ),
                )
            }
        }
    }
}

/**
 * A leading spacer of the given width is the first lazy item, so the first image lines up with the
 * comment text while later images can scroll under that inset. Each image is its own 132 dp item
 * without a key.
 */
@Suppress("LongMethod")
@Composable
fun MultipleImageRow(
    images: List<ImageJsonModel>,
    imageLoader: ImageLoader,
    modifier: Modifier = Modifier,
    spacing: Dp,
    onImageClicked: (image: ImageJsonModel) -> Unit,
) {
    val lazyListState = rememberLazyListState()
    LazyRow(
        modifier = modifier
            .fillMaxWidth()
            .animateContentSize()
            .background(colorResource(id = R.color.medium)),
        state = lazyListState,
    ) {
        item {
            Spacer(modifier = Modifier.width(spacing))
        }
        // Only the last image gets the wider horizontal-margin gap after it; the others use the
        // regular spacing. With three images, index 2 gets the margin and indexes 0 and 1 get the
        // spacing.
        images.forEachIndexed { index, image ->
            val padding = if (index == images.size - 1) {
                R.dimen.comment_row_horizontal_margin
            } else {
                R.dimen.community_spacing_regular
            }
            item {
                // The end padding sits inside the fixed 132 dp size, so the visible tile is
                // narrower by that padding. Clip, click and background come after the padding, so
                // they cover only the tile and not the gap.
                Box(
                    modifier = Modifier
                        .size(132.dp)
                        .padding(end = dimensionResource(id = padding))
                        .clip(RoundedCornerShape(dimensionResource(id = R.dimen.comment_row_horizontal_margin)))
                        .clickable { onImageClicked(image) }
                        .background(colorResource(id = R.color.dark_high_emphasis)),
                    contentAlignment = Alignment.Center,
                ) {
                    // The placeholder shows until the 1280 thumbnail loads, and Crop fills the
                    // tile, trimming whichever side overflows.
                    Image(
                        modifier = Modifier
                            .fillMaxSize(),
                        painter = rememberAsyncImagePainter(
                            model = imageLoader.getImageUrl(
                                image.image,
                                ImageQualityPath.IMAGE_ZOOM_THUMB_1280_1280,
                            ),
                            placeholder = painterResource(id = R.drawable.image_placeholder),
                        ),
                        contentScale = ContentScale.Crop,
                        contentDescription = stringResource(id = R.string.image),
                    )
                }
            }
        }
    }
}

/**
 * When either dimension is 0, the image uses a fixed 4:3 ratio. Otherwise width over height is
 * clamped to at least 0.5, so a tall image is drawn at most twice as tall as it is wide. Example:
 * 600x1800 gives 0.33, clamped to 0.5; 1600x900 keeps 1.78. A tap passes the image's path string.
 */
@Composable
fun SingleImage(
    image: ImageJsonModel,
    loader: ImageLoader,
    modifier: Modifier = Modifier,
    onImageClicked: (image: String) -> Unit,
) {
    val aspectRatio = image.let {
        val width = it.width
        val height = it.height
        return@let if (width == 0 || height == 0) {
            // default post ratio
            1.3333334f
        } else {
            maxOf(.5f, it.width.toFloat() / it.height)
        }
    }
    // The caller's insets come before fillMaxWidth, so the image fills the width left between
    // them, and the rounded clip and click area match that box.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.comment_row_horizontal_margin)))
            .clickable { onImageClicked(image.image) }
            .background(colorResource(id = R.color.dark_high_emphasis)),
        contentAlignment = Alignment.Center,
    ) {
        // aspectRatio sets the height from the full width, for example 360 dp wide at 0.5 gives
        // 720 dp. Crop then fills that box, so the clamped tall image is trimmed top and bottom.
        Image(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(aspectRatio),
            painter = rememberAsyncImagePainter(
                model = loader.getImageUrl(
                    image.image,
                    ImageQualityPath.IMAGE_ZOOM_THUMB_1280_1280,
                ),
                placeholder = painterResource(id = R.drawable.image_placeholder),
            ),
            contentScale = ContentScale.Crop,
            contentDescription = stringResource(id = R.string.image),
        )
    }
}

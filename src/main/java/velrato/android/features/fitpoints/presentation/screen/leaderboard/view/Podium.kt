/*
 * Draws a three-place leaderboard podium. Podium picks the first three entries and hands each to a
 * PodiumItem, placing second at bottom start, third at bottom end and first at bottom center.
 * PodiumItem stacks an avatar, a medal icon and the first name in a column. Each of the three is
 * clickable and reports the entry's userId, but only when the entry exists. A list shorter than
 * three leaves slots with a fallback drawable and "-".
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard.view

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ripple
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.features.fitpoints.R
import velrato.android.features.fitpoints.domain.model.LeaderboardEntry

@Composable
internal fun Podium(
    topThree: List<LeaderboardEntry>,
    imageLoader: ImageLoader,
    onUserClicked: (Int) -> Unit,
) {
    // Avatar sizes scale with the device. For example, a 360dp-wide screen gives 108dp side
    // avatars and a 144dp center avatar.
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
    ) {
        // The widths are not reduced for the 16dp padding. On a 360dp screen the three avatars
        // need 360dp but only 328dp is available, so the center item overlaps the side items.
        val avatarSize = screenWidth * 0.3f
        // getOrNull turns a missing rank into a null entry, so a short list renders an empty slot
        // instead of throwing.
        PodiumItem(
            modifier = Modifier.align(Alignment.BottomStart),
            entry = topThree.getOrNull(1),
            imageLoader = imageLoader,
            trophyIcon = R.drawable.ic_medal2,
            avatarSize = avatarSize,
            onClick = onUserClicked,
        )
        PodiumItem(
            modifier = Modifier.align(Alignment.BottomEnd),
            entry = topThree.getOrNull(2),
            imageLoader = imageLoader,
            trophyIcon = R.drawable.ic_medal3,
            avatarSize = avatarSize,
            onClick = onUserClicked,
        )
        // This item is declared last so that, in the Box, it draws above the overlapping side
        // items. Its larger trophy is raised by half its own size, the same ratio as the
        // 40dp/-20dp defaults.
        PodiumItem(
            modifier = Modifier.align(Alignment.BottomCenter),
            entry = topThree.getOrNull(0),
            imageLoader = imageLoader,
            trophyIcon = R.drawable.ic_trophy,
            avatarSize = screenWidth * 0.4f,
            trophySize = 52.dp,
            trophyOffsetY = (-26).dp,
            hasBorder = true,
            onClick = onUserClicked,
        )
    }
}

@Composable
fun PodiumItem(
    modifier: Modifier = Modifier,
    entry: LeaderboardEntry?,
    imageLoader: ImageLoader,
    @DrawableRes trophyIcon: Int,
    avatarSize: Dp,
    trophySize: Dp = 40.dp,
    trophyOffsetY: Dp = (-20).dp,
    hasBorder: Boolean = false,
    onClick: (Int) -> Unit = {},
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // With an entry, the avatar is loaded asynchronously at the 600x600 podium quality, and
        // ic_avatar_placeholder is shown if loading fails. Without an entry, the ic_23 drawable is
        // shown instead.
        val image = entry
            ?.let {
                rememberAsyncImagePainter(
                    model = imageLoader.load(
                        it.avatar,
                        ImageQualityPath.CHALLENGE_PODIUM_USER_600_600,
                    ),
                    error = painterResource(id = R.drawable.ic_avatar_placeholder),
                )
            } ?: painterResource(id = R.drawable.ic_23)
        // The avatar is clickable only for a real entry. Its unbounded ripple uses half the avatar
        // size as its radius, matching the circular crop.
        val mod = entry?.let {
            Modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = false, radius = avatarSize / 2),
            ) { onClick(it.userId) }
        } ?: Modifier
        // The border is applied after the circle clip, so it follows the circle. Only the bordered
        // item gets a visible 4dp ring.
        Image(
            painter = image,
            contentDescription = "leaderboard avatar",
            modifier = mod
                .clipToBounds()
                .size(avatarSize)
                .clip(CircleShape)
                .border(
                    width = if (hasBorder) 4.dp else 0.dp,
                    color = Color.White,
                    shape = CircleShape,
                ),
            contentScale = ContentScale.Crop,
        )
        // The negative offset pulls the medal up over the avatar's lower edge. Offset does not
        // change layout size, so the column still reserves the medal's full height.
        Image(
            painter = painterResource(id = trophyIcon),
            contentDescription = "trophy",
            modifier = Modifier
                .size(trophySize)
                .offset(y = trophyOffsetY)
                .then(
                    entry?.let {
                        // The medal reports the same userId as the avatar, but with the default
                        // bounded indication.
                        Modifier.clickable {
                            onClick(it.userId)
                        }
                    } ?: Modifier
                ),
        )
        // The name is lifted 16dp toward the medal, and only the text before the first space is
        // shown. A null entry or a null name shows "-".
        Text(
            text = entry?.name?.split(" ")?.firstOrNull() ?: "-",
            modifier = Modifier
                .offset(y = (-16).dp)
                .then(
                    entry?.let {
                        Modifier.clickable {
                            onClick(it.userId)
                        }
                    } ?: Modifier
                ),
            color = colorResource(id = R.color.warm_grey),
            textAlign = TextAlign.Center,
            style = VirtuagymTypography.body2.copy(fontWeight = FontWeight.Bold),
        )
    }
}

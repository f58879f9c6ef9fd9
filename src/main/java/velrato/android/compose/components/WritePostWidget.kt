/*
 * Draws a horizontal row with a round avatar, a rounded pill that opens post writing and an
 * optional round photo button. Several parameters mean the same thing, so each part first settles
 * on a value, taking the first non-null one in a fixed order. Avatar, pill and photo button react
 * to taps only when a matching callback was resolved. The photo button is left out entirely unless
 * photos are allowed, the picker is shown and a photo callback exists.
 */
package velrato.android.compose.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath

/**
 * The "write a post" row above a feed: the writer's avatar (a tap opens the profile, where the
 * screen gives a listener), a rounded field with the hint that starts a post, and, where photos
 * may be added, a photo button in the accent colour. Each part is taken under the names the
 * screens pass it by; the avatar is [user] (an address) or else the signed-in user's.
 */
@Composable
fun WritePostWidget(
    modifier: Modifier = Modifier,
    imageLoader: ImageLoader,
    // writer
    user: String? = null,
    name: String? = null,
    text: String? = null,
    userId: Long? = null,
    // hint
    @StringRes writePostResId: Int? = null,
    @StringRes writePostRes: Int? = null,
    @StringRes hint: Int? = null,
    // colours and photo button
    accentColor: Color? = null,
    color: Color? = null,
    @DrawableRes addImageDrawableRes: Int? = null,
    allowPhotoClick: Boolean = true,
    showImagePicker: Boolean = true,
    isShowPostWidgetVisible: Boolean = true,
    // actions
    onProfilePhotoClickListener: (() -> Unit)? = null,
    openProfile: (() -> Unit)? = null,
    onPhotoClickListener: (() -> Unit)? = null,
    addImage: (() -> Unit)? = null,
    onPostClicked: (() -> Unit)? = null,
    openComposePost: (() -> Unit)? = null,
    onPostButtonClicked: (() -> Unit)? = null,
) {
    // Returning before any layout means a hidden widget draws nothing and takes no space in its
    // parent.
    if (!isShowPostWidgetVisible) return
    // The first colour given wins, so accentColor beats color, and the brand colour resource is
    // used only when neither is passed.
    val tint = accentColor ?: color ?: colorResource(R.color.brand_primary)
    // The avatar address is [user] when given, otherwise UserDetails.getAvatarUrl(); either one
    // goes through the image loader at the 180x180 thumbnail quality.
    val avatarUrl = imageLoader.getImageUrl(user ?: UserDetails.getAvatarUrl(), ImageQualityPath.ACTIVITY_THUMB_180_180)
    val onProfileClick = onProfilePhotoClickListener ?: openProfile
    // Only the first non-null callback in this order runs; the others are ignored even when
    // passed.
    val onPost = onPostClicked ?: openComposePost ?: onPostButtonClicked
    val onPhoto = onPhotoClickListener ?: addImage
    val hintRes = writePostResId ?: writePostRes ?: hint
    // The writer's name doubles as the avatar's content description and as the pill text when no
    // hint resource is given.
    val writer = name ?: text
    Row(
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The clickable is added only when a profile callback exists, so an avatar without one
        // shows no ripple and is not reported as clickable.
        Image(
            painter = rememberAsyncImagePainter(avatarUrl),
            contentDescription = writer,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(Color.LightGray)
                .then(if (onProfileClick != null) Modifier.clickable { onProfileClick() } else Modifier)
        )
        Spacer(Modifier.width(12.dp))
        // weight(1f) lets the pill fill the width left between avatar and photo button. Clipping
        // comes before the border and the click so the ripple stays inside the rounded shape, and
        // the padding comes after the click so the whole pill, padding included, is tappable. With
        // no post callback the click is disabled instead of removed.
        Box(
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(20.dp))
                .border(1.dp, Color.LightGray, RoundedCornerShape(20.dp))
                .clickable(enabled = onPost != null) { onPost?.invoke() }
                .padding(horizontal = 16.dp, vertical = 10.dp)
        ) {
            // A hint resource takes precedence over the writer name; with neither, the pill shows
            // empty text.
            Text(
                text = if (hintRes != null) stringResource(hintRes) else writer.orEmpty(),
                color = Color.Gray,
                fontSize = 14.sp
            )
        }
        // All three must hold: allowPhotoClick and showImagePicker both true and a photo callback
        // resolved.
        if (allowPhotoClick && showImagePicker && onPhoto != null) {
            Spacer(Modifier.width(12.dp))
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(tint)
                    .clickable { onPhoto() },
                contentAlignment = Alignment.Center
            ) {
                // A given drawable is shown tinted white; otherwise a white "+" marks the button.
                if (addImageDrawableRes != null) {
                    Icon(painterResource(addImageDrawableRes), contentDescription = null, tint = Color.White)
                } else {
                    Text(text = "+", color = Color.White, fontSize = 20.sp)
                }
            }
        }
    }
}

/*
 * Draws the group detail header as a fixed 220 dp dark grey box filled by the group's avatar,
 * cropped to fit. Over it sits a row with a back button and, for members only, a button that opens
 * the group options sheet. The composable reads the view model's state on each composition and
 * changes it only through setState. The caller's modifier is applied to the button row, not to the
 * picture box.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.components.collapsingscaffold.CollapsingToolbarScaffoldState
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupDetailState

/**
 * The group's picture as the collapsing header, with the back button and, for members, the
 * options button (leave the group) pinned on top of it.
 */
@Composable
internal fun GroupDetailCollapsibleToolbar(
    imageLoader: ImageLoader,
    scaffoldState: CollapsingToolbarScaffoldState,
    viewModel: GroupDetailViewModel,
    activity: GroupDetailActivity,
    modifier: Modifier = Modifier,
) {
    // The group is null until the details have loaded, so every use below goes through ?. .
    val state = viewModel.subscribeToState()
    val group = state.group
    // The dark grey shows wherever the image paints nothing, such as while it loads.
    Box(modifier = Modifier.fillMaxWidth().height(220.dp).background(Color.DarkGray)) {
        // If the avatar fails to load, the error painter draws the group placeholder drawable
        // instead.
        Image(
            painter = rememberAsyncImagePainter(
                model = imageLoader.getImageUrl(group?.avatar, ImageQualityPath.ACTIVITY_EQUIPMENT_600_600),
                error = painterResource(id = R.drawable.image_group_placeholder)
            ),
            contentDescription = group?.name,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxWidth().height(220.dp)
        )
    }
    // statusBarsPadding keeps the buttons below the status bar, drawn over the top of the picture.
    Row(
        modifier = modifier.fillMaxWidth().statusBarsPadding().padding(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Back finishes the activity instead of navigating up.
        IconButton(onClick = { activity.finish() }, content = ComposableSingletonsCollapsibleToolbar.backIcon)
        // This weighted spacer pushes the options button to the end of the row.
        Box(modifier = Modifier.weight(1f))
        // Comparing with true makes a null group or a null isMember count as not a member, so the
        // button stays hidden until the group has loaded.
        if (group?.isMember == true) {
            // The sheet's visibility and type are set together in one copy, so the screen never
            // sees one changed without the other.
            IconButton(
                onClick = {
                    viewModel.setState(
                        state.copy(
                            isBottomSheetVisible = true,
                            bottomSheetType = GroupDetailState.BottomSheetType.GROUP_OPTIONS
                        )
                    )
                },
                content = ComposableSingletonsCollapsibleToolbar.moreIcon
            )
        }
    }
}

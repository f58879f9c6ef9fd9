/*
 * Lazy-list item that shows one attached photo, paired with a remove action bound to that photo's
 * position in the view model's image list.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view

import android.net.Uri
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import velrato.android.compose.components.AddedPhotoItem

/**
 * bottomPadding holds a dimension resource id, not a pixel value; it is resolved through
 * dimensionResource.
 */
internal class AddedPhotoItemContent(
    private val bottomPadding: Int,
    private val photoUri: Uri,
    private val viewModel: ComposePostViewModel,
    private val index: Int
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The first modifier gives the item a fixed 132.dp size, plus end padding taken from
        // bottomPadding. The second modifier is sized by compose_post_remove_icon_size and padded
        // by community_item_spacing.
        AddedPhotoItem(
            photoUri,
            AddedPhotoRemoveAction(viewModel, index),
            Modifier
                .padding(end = dimensionResource(bottomPadding))
                .size(132.dp),
            Modifier
                .padding(dimensionResource(R.dimen.community_item_spacing))
                .size(dimensionResource(R.dimen.compose_post_remove_icon_size))
        )
    }

}

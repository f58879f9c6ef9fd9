/*
 * Draws the empty placeholder for a profile list page as a lazy-list item: it picks a message from
 * the page and from whether the profile is the viewer's own, then shows it in an EmptyState at the
 * top centre with an icon tinted by the given color.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import velrato.android.compose.components.EmptyState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import velrato.android.virtuagym.R

internal class PostsPageEmptyContent(
    val page: UserProfileViewModel.Page,
    val isOwnProfile: Boolean,
    val color: Color
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Only POSTS splits on isOwnProfile; every other Page value gets the bookings message
        // whatever isOwnProfile is.
        val emptyMessageResId = when (page) {
            UserProfileViewModel.Page.POSTS -> {
                if (isOwnProfile) {
                    R.string.my_posts_empty_content
                } else {
                    R.string.user_profile_empty_posts
                }
            }

            else ->
                R.string.user_profile_empty_bookings
        }

        // The 100 dp top padding pushes the message down from the top of the space the item fills.
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(top = 100.dp), contentAlignment = Alignment.TopCenter
        ) {
            EmptyState(
                titleText = stringResource(id = emptyMessageResId),
                detailIconId = R.drawable.bmi,
                detailIconColor = color,
            )
        }
    }
}

/*
 * Android Studio preview showing ChipTabs with five titles, a red active colour and no-op
 * callbacks.
 */
package velrato.android.compose.components

import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview

@Preview("Default")
@Composable
internal fun PreviewChipTabs() {
    // The pager state starts on page 0.
    ChipTabs(
        pagerState = rememberPagerState(pageCount = { 2 }),
        pageTitles = listOf("Club", "Performance", "Posts", "Updates", "Achievements"),
        onPageSelected = {}, activeColor = Color.Red
    )
}

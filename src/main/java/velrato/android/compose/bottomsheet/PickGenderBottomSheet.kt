package velrato.android.compose.bottomsheet

import androidx.annotation.StringRes
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Thin wrapper that forwards every argument unchanged to SingleChoiceBottomSheetContent;
 * `selected` is passed through as given, so its meaning follows that shared content.
 */
@Composable
internal fun PickGenderBottomSheet(
    bottomSheetState: SheetState,
    @StringRes titleResId: Int,
    brandColor: Color,
    itemNames: List<String>,
    selected: Int,
    onDismissRequest: () -> Unit,
    onItemSelected: (Int) -> Unit,
) {
    SingleChoiceBottomSheetContent(
        bottomSheetState = bottomSheetState,
        titleResId = titleResId,
        itemNames = itemNames,
        selected = selected,
        brandColor = brandColor,
        onDismissRequest = { onDismissRequest() },
        onItemSelected = { onItemSelected(it) },
    )
}

package velrato.android.compose.bottomsheet

import androidx.annotation.StringRes
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Same forwarding as the gender sheet: all arguments go unchanged to
 * SingleChoiceBottomSheetContent, with `selected` passed through as given.
 */
@Composable
internal fun WeightUnitBottomSheet(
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

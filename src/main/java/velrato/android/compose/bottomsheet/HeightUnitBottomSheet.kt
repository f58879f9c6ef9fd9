package velrato.android.compose.bottomsheet

import androidx.annotation.ColorLong
import androidx.annotation.StringRes
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable

/**
 * Wraps SingleChoiceBottomSheetContent. The caller owns the selection and sheet state;
 * selectedIndex should index into itemNames, and onItemSelected receives that same index.
 */
@Composable
fun HeightUnitBottomSheet(
    bottomSheetState: SheetState,
    @StringRes titleResId: Int,
    @ColorLong color: Long,
    itemNames: List<String>,
    selectedIndex: Int,
    onDismissRequest: () -> Unit,
    onItemSelected: (index: Int) -> Unit
) {
    // Parameters pass through unchanged, so height unit rows follow itemNames order.
    SingleChoiceBottomSheetContent(
        bottomSheetState = bottomSheetState,
        titleResId = titleResId,
        itemNames = itemNames,
        selectedIndex = selectedIndex,
        color = color,
        onDismissRequest = onDismissRequest,
        onItemSelected = onItemSelected
    )
}

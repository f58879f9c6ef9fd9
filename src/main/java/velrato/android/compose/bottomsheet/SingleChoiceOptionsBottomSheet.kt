package velrato.android.compose.bottomsheet

import androidx.annotation.StringRes
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The single-choice sheet as the settings screens call it: an index of -1 checks nothing, and the
 * icons show only when every option has one.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SingleChoiceBottomSheetContent(
    sheetState: SheetState,
    @StringRes title: Int,
    options: List<String>,
    leftIconResId: List<Int?>? = null,
    selectedOptionIndex: Int,
    onDismiss: () -> Unit = {},
    onOptionSelected: (Int) -> Unit,
    primaryColor: Color,
    accentColor: Color,
) {
    SingleChoiceBottomSheetContent(
        sheetState = sheetState,
        titleRes = title,
        itemNames = options,
        itemIcons = leftIconResId?.takeIf { icons -> icons.none { it == null } }?.filterNotNull(),
        selectedIndex = selectedOptionIndex.takeIf { it >= 0 },
        selectedColor = accentColor,
        iconTint = primaryColor,
        onDismiss = onDismiss,
        onItemClicked = onOptionSelected,
    )
}

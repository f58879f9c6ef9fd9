package velrato.android.compose.bottomsheet

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * The app's modal sheet: white, with the standard drag handle unless one is given. A swipe down,
 * a tap on the scrim or back calls the dismiss callback (onDismissRequest, or onDismiss); the
 * content comes as the trailing lambda or under one of the names the screens pass it by.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DefaultModalBottomSheet(
    sheetState: SheetState,
    onDismissRequest: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    onDismiss: (() -> Unit)? = null,
    dragHandle: (@Composable () -> Unit)? = { BottomSheetDefaults.DragHandle() },
    sheetContent: (@Composable ColumnScope.() -> Unit)? = null,
    bottomSheetContent: (@Composable ColumnScope.() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit = {},
) {
    ModalBottomSheet(
        onDismissRequest = { (onDismissRequest ?: onDismiss)?.invoke() },
        modifier = modifier,
        sheetState = sheetState,
        containerColor = Color.White,
        dragHandle = dragHandle,
        content = sheetContent ?: bottomSheetContent ?: content,
    )
}

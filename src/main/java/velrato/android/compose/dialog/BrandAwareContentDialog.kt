package velrato.android.compose.dialog

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import velrato.android.compose.R

/**
 * The brand dialog as the settings screens call it: [content] as its body, one confirm button
 * ([positiveButtonLabel]) and a cancel button unless only one button is asked for. Without a
 * confirm callback the confirm button just dismisses. [color] (or [brandColor], an ARGB value)
 * tints the buttons. The title keeps the dialog's one style, whatever [titleInverted] asks.
 */
@Composable
fun BrandAwareAlertDialog(
    @StringRes title: Int? = null,
    content: @Composable () -> Unit,
    onConfirmButtonClick: (() -> Unit)? = null,
    onPositiveButtonClick: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    onDismissRequest: () -> Unit = {},
    color: Color? = null,
    brandColor: Long? = null,
    titleInverted: Boolean = false,
    @StringRes positiveButtonLabel: Int = R.string.ok,
    showTwoButtons: Boolean = true,
) {
    val dismiss: () -> Unit = { onDismiss?.invoke() ?: onDismissRequest() }
    BrandAwareAlertDialog(
        titleResId = title,
        onRightButtonClicked = onConfirmButtonClick ?: onPositiveButtonClick ?: dismiss,
        dialogMainComponent = content,
        hideLeftButton = !showTwoButtons,
        rightButtonTextResId = positiveButtonLabel,
        buttonColor = color ?: brandColor?.let { Color(it) } ?: colorResource(R.color.primary_brand),
        onDismissRequest = dismiss,
    )
}

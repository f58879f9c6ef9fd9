/*
 * Shows a sheet of image source options and acts on the pick only after the sheet has closed. A
 * click launches a coroutine in the given scope that hides the sheet and calls the dismiss
 * callback. The job's completion handler then looks up the clicked option. Gallery starts an image
 * picker answering under requestCode, camera goes to a caller callback, and other options do
 * nothing. The second composable differs by tinting the icons.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import velrato.android.common.data.image.SelectImageOptions
import velrato.android.compose.bottomsheet.ImageOptionsBottomSheetWrapper
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun UpdatePhotoBottomSheetContent(
    imageInteractor: FitnessImageInteractor,
    options: List<SelectImageOptions>,
    bottomSheetState: SheetState,
    onCameraOptionPicked: () -> Unit,
    onDismissRequest: () -> Unit,
    activity: AppCompatActivity,
    durationMillis: Long,
    skipPartiallyExpanded: Boolean = false,
    requestCode: Int = 40,
    scope: CoroutineScope
) {
    ImageOptionsBottomSheetWrapper(
        bottomSheetState,
        null,
        options = options,
        scope = scope,
        onDismissRequest = { onDismissRequest() },
        onItemClicked = { optionIndex ->
            scope.launch {
                // hide() suspends until the sheet's hide animation ends, so the dismiss callback
                // and the option handling both wait for the sheet to be gone.
                bottomSheetState.hide()
                onDismissRequest()
            }.invokeOnCompletion {
                // Acts on the picked option once the sheet has been hidden
                val option = options[optionIndex]
                // optionIndex is read straight from options, so it must lie in 0 until
                // options.size, or this throws inside the completion handler.
                when (option) {
                    SelectImageOptions.PICK_FROM_GALLERY -> {
                        val intent = Intent()
                        intent.type = "image/*"
                        intent.action = Intent.ACTION_GET_CONTENT
                        activity.startActivityForResult(intent, requestCode)
                    }

                    SelectImageOptions.TAKE_PICTURE -> onCameraOptionPicked()

                    else -> Unit
                }
            }
        }
    )
}

/**
 * The photo source sheet of the community screen, the post composer and the post detail: the
 * options' icons take [primaryColor]; as with [UpdatePhotoBottomSheetContent], the pick is acted on
 * once the sheet is hidden (the gallery answers under [requestCode], the camera through
 * [onTakePicture]).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UploadImageBottomSheetContent(
    imageInteractor: FitnessImageInteractor,
    options: List<SelectImageOptions>,
    sheetState: SheetState,
    onTakePicture: () -> Unit,
    onDismiss: () -> Unit,
    activity: AppCompatActivity,
    primaryColor: Color,
    scope: CoroutineScope,
    requestCode: Int = 40,
) {
    ImageOptionsBottomSheetWrapper(
        sheetState,
        null,
        options = options,
        iconColor = primaryColor,
        scope = scope,
        onDismissRequest = { onDismiss() },
        onItemClicked = { optionIndex ->
            scope.launch {
                sheetState.hide()
                onDismiss()
            }.invokeOnCompletion {
                // invokeOnCompletion also fires when the job is cancelled, for instance if scope
                // is cancelled mid-hide, so the option can still be acted on then.
                when (options[optionIndex]) {
                    SelectImageOptions.PICK_FROM_GALLERY -> {
                        val intent = Intent()
                        intent.type = "image/*"
                        intent.action = Intent.ACTION_GET_CONTENT
                        activity.startActivityForResult(intent, requestCode)
                    }

                    SelectImageOptions.TAKE_PICTURE -> onTakePicture()

                    else -> Unit
                }
            }
        }
    )
}

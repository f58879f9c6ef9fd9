package velrato.android.virtuagym.presentation.screen.workout.editor.model

import android.graphics.Bitmap

/**
 * One image the workout editor offers for the workout: a predefined image (remote, by name), or
 * a picture the user picked (a bitmap still to upload). One image at a time is selected; items
 * are compared by identity.
 */
class WorkoutEditorImageItem(
    val id: Long,
    val imageUrl: String? = null,
    val predefinedImageName: String? = null,
    val bitmap: Bitmap? = null,
    var isSelected: Boolean = false,
) {
    val isPredefinedImage: Boolean
        get() = predefinedImageName != null

    val isRemote: Boolean
        get() = imageUrl != null

    val hasImage: Boolean
        get() = imageUrl != null || bitmap != null
}

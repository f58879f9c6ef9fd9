package velrato.android.virtuagym.presentation.screen.workout.editor.model

import android.graphics.Bitmap
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/**
 * The images the member picked for the workout in the editor. A picked image becomes the selected
 * one; the newest [MAX_VISIBLE] are shown, newest first.
 */
class WorkoutEditorWorkoutImagesInteractor @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    val images = ArrayList<WorkoutEditorImageItem>()

    val visibleItems: ArrayList<WorkoutEditorImageItem>
        get() = ArrayList(images.take(MAX_VISIBLE))

    fun addImage(bitmap: Bitmap) {
        images.forEach { it.isSelected = false }
        images.add(0, WorkoutEditorImageItem(id = nextId++, bitmap = bitmap, isSelected = true))
    }

    private var nextId = 1L

    companion object {
        const val MAX_VISIBLE = 10
    }
}

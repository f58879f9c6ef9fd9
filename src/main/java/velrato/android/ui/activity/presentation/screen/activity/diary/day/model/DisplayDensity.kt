package velrato.android.ui.activity.presentation.screen.activity.diary.day.model

import velrato.android.features.ui.activity.R

/**
 * How much of each activity a training day list shows; the id is what the user settings store.
 */
enum class DisplayDensity(val id: Int, val nameResId: Int) {
    DEFAULT(0, R.string.display_density_default),
    ADVANCED(1, R.string.display_density_advanced)
}

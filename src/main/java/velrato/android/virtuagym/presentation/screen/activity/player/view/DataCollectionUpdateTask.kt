/*
 * Runnable that binds editable activity data into one of the page fragment's data-collection
 * widgets. Type 0 picks the strength set widget with a strength listener, and any other value
 * picks the cardio widget with a cardio listener.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData

class DataCollectionUpdateTask(
    val fragment: ActivityPlayerPageFragment,
    val data: ActivityEditableData,
    val type: Int
) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                // If the binding holds no strength widget, the ?. operator skips the bind, so the
                // task then does nothing.
                fragment.binding.strengthSetCollection?.bindData(
                    data,
                    ActivityPlayerPageStrengthListener(fragment)
                )
            }
            else -> {
                fragment.binding.cardioDataCollection?.bindData(
                    data,
                    ActivityPlayerPageCardioListener(fragment)
                )
            }
        }
    }
}

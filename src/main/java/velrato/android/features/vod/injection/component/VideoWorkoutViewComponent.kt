/*
 * Declares a ViewScope Dagger component whose two overloaded inject methods fill the injected
 * members of a VideoWorkoutViewHolder or a VideoWorkoutCollectionWidget, chosen by argument type.
 */
package velrato.android.features.vod.injection.component

import dagger.Component
import velrato.android.common.injection.scope.ViewScope
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutViewHolder
import velrato.android.features.vod.presentation.widget.videocollection.view.VideoWorkoutCollectionWidget

@ViewScope
@Component
interface VideoWorkoutViewComponent {

    fun inject(viewHolder: VideoWorkoutViewHolder)
    fun inject(widget: VideoWorkoutCollectionWidget)
}

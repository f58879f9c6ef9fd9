package velrato.android.virtuagym.presentation.widget.explore.vod.presenter

import kotlinx.coroutines.launch
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.explore.vod.model.VideoWorkoutExploreInteractor
import javax.inject.Inject

/**
 * Feeds the explore row of video workouts of the view's content type: its newest videos, or the
 * row hidden when there are none.
 */
class VideoWorkoutExplorePresenter @Inject constructor() : Presenter() {

    interface View {
        var videoDataType: VideoWorkoutContentType

        fun showItems(items: List<VideoWorkoutListItem>)

        fun hide()
    }

    @Inject
    lateinit var videoWorkoutExploreInteractor: VideoWorkoutExploreInteractor

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    lateinit var view: View

    /** The items of the last load; null until one has come back. */
    var exploreItem: List<VideoWorkoutListItem>? = null

    /** Items that loadData shows again instead of fetching; null makes the next load fetch. */
    var cachedExploreItem: List<VideoWorkoutListItem>? = null

    fun loadData() {
        cachedExploreItem?.let { items ->
            if (items.isEmpty()) view.hide() else view.showItems(items)
            return
        }
        scope.launch {
            val items = videoWorkoutExploreInteractor.getVideoWorkouts(view.videoDataType, ITEM_COUNT)
            exploreItem = items
            cachedExploreItem = items
            if (items.isEmpty()) view.hide() else view.showItems(items)
        }
    }

    private companion object {
        const val ITEM_COUNT = 10
    }
}

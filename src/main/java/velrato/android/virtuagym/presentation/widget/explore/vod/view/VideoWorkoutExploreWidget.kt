/*
 * Shows either on-demand or club video workouts on the explore screen, picking the kind from a
 * layout attribute read in setAttributes. videoDataType is lateinit and initView reads it, so
 * setAttributes must run before initView. initView sets the header title and registers this widget
 * as the presenter's view. loadData then asks the presenter for items, which come back through
 * showItems, or through hide when there is nothing to show. Clicks on "show all" and on an item
 * are tracked with the content type before the overview or detail screen opens.
 */
package velrato.android.virtuagym.presentation.widget.explore.vod.view

import android.content.Context
import android.util.AttributeSet
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.getStyleable
import velrato.android.common.extensions.hideView
import velrato.android.common.extensions.show
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.features.vod.presentation.widget.videocollection.view.VideoWorkoutCollectionWidget
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.explore.vod.presenter.VideoWorkoutExplorePresenter
import velrato.virtuagym.client.android.R
import javax.inject.Inject

class VideoWorkoutExploreWidget : VideoWorkoutCollectionWidget, VideoWorkoutExplorePresenter.View {

    @Inject
    lateinit var explorePresenter: VideoWorkoutExplorePresenter

    /**
     * Assigned only in setAttributes. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var videoDataType: VideoWorkoutContentType

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    private fun setTitleForContentType(videoDataType: VideoWorkoutContentType) {
        // Club members see the new-content header on the club section. Non-members, and the
        // on-demand section, keep the type's own title.
        val title = when (videoDataType) {
            VideoWorkoutContentType.VOD_VIDEO -> videoDataType.titleResId
            VideoWorkoutContentType.CLUB_VIDEO -> {
                if (userDetails.isClubMember()) {
                    R.string.explore_header_new_content
                } else {
                    videoDataType.titleResId
                }
            }
        }
        setTitle(title)
    }

    override fun onShowAllClick() {
        val builder = AnalyticsParameterBuilder(null)
        // Reads the type through the presenter's view, which initView sets to this widget. A click
        // before initView has nothing to read here.
        builder.add(AnalyticsParameterEvent.CONTENT_TYPE, explorePresenter.view.videoDataType.type)
        explorePresenter.analyticsInteractor.track(AnalyticsEvent.ACTION_EXPLORE_SHOW_ALL_CLICK, builder)
        explorePresenter.navigator.openVideoWorkoutOverview(
            VideoWorkoutOverviewActivity.Config(
                explorePresenter.view.videoDataType,
                null,
                null,
                Timestamp.now(),
                explorePresenter.userDetails.isClubMember(),
            ),
        )
        // The parent handler runs only after tracking and navigation have been issued.
        super.onShowAllClick()
    }

    override fun onItemAnalyticsClick(item: VideoWorkoutListItem) {
        val builder = AnalyticsParameterBuilder(null)
        builder.add(AnalyticsParameterEvent.CONTENT_TYPE, explorePresenter.view.videoDataType.type)
        explorePresenter.analyticsInteractor.track(AnalyticsEvent.ACTION_EXPLORE_ITEM_CLICK, builder)
        super.onItemAnalyticsClick(item)
    }

    override fun showItems(items: List<VideoWorkoutListItem>) {
        // Made visible before the items are stored, because hide() may have hidden it earlier.
        this.show()
        data = items
        // Submit the items only once the list has been set up.
        if (binding != null) {
            adapter.submitList(items)
        }
    }

    override fun hide() {
        this.hideView()
    }

    override fun injectDependencies() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun loadData() {
        explorePresenter.loadData()
    }

    override fun initView() {
        super.initView()
        setTitleForContentType(videoDataType)
        explorePresenter.view = this
    }

    override fun setAttributes(attrs: AttributeSet) {
        attrs.getStyleable(context, R.styleable.VideoWorkoutExploreWidget) {
            // Attribute index 0 maps 0 to VOD_VIDEO and 1 to CLUB_VIDEO. A missing attribute
            // (default -1) or any other value throws, so every layout using this widget must set
            // it.
            val contentTypeAsInt = this.getInt(0, -1)
            videoDataType = when (contentTypeAsInt) {
                0 -> VideoWorkoutContentType.VOD_VIDEO
                1 -> VideoWorkoutContentType.CLUB_VIDEO
                else -> {
                    throw Exception("Please assign a correct contentType in layout file.")
                }
            }
        }
    }

    override fun openDetail(item: VideoWorkoutListItem) {
        val navigator = explorePresenter.navigator
        // Uses the item's own content type, not the widget's, along with the user's membership and
        // the current time.
        val config = VideoWorkoutDetailActivity.Config(
            item.id,
            item.contentType,
            true,
            explorePresenter.userDetails.isClubMember(),
            Timestamp.now(),
        )
        navigator.videoWorkoutNavigator.openVideoWorkoutDetail(config)
    }

    override fun isContentAvailable(): Boolean {
        // For example, a user outside a club app always gets on-demand content, while a club app
        // without fitness on demand hides it.
        return when (videoDataType) {
            VideoWorkoutContentType.VOD_VIDEO -> {
                // Available unless this is a club app without on-demand videos enabled.

                !userDetails.isClubApp() || clubFeatures.isFitnessOnDemandEnabled()
            }
            VideoWorkoutContentType.CLUB_VIDEO -> {
                // Only available when the club has video workouts enabled.
                clubFeatures.isVideoWorkoutsEnabled()
            }
        }
    }
}

/*
 * Shows a card of activities in a horizontally scrolling two-row grid, backed by an injected
 * presenter. setupViews injects the presenter and club features, and onShown then builds the list
 * and registers the card as the presenter's view. updateContent asks the presenter to reload
 * unless the list was already loaded today, and the presenter fills the grid through
 * showActivities. A tapped item logs an analytics event and opens that activity's details through
 * the presenter's navigator.
 */
package velrato.android.ui.activity.presentation.widget.activity.explore.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.common.presentation.widget.contentwidget.ContentBaseWidget
import velrato.android.common.presentation.widget.recyclerviewdecoration.HorizontalSpaceItemDecoration
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.features.common.databinding.WidgetCollectionViewBinding
import velrato.android.ui.activity.R
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.widget.activity.explore.presenter.ActivitiesExploreCardPresenter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import javax.inject.Inject

/**
 * An explore card that shows activities in a horizontally scrolling grid.
 */
class ActivitiesExploreCard : ContentBaseWidget, ActivitiesExploreCardPresenter.View {
    /**
     * Filled by the injection in setupViews, so onShown and updateContent need that to have run
     * first.
     */
    @Inject
    lateinit var cardPresenter: ActivitiesExploreCardPresenter

    @Inject
    lateinit var clubFeatures: ClubFeatures

    // Selects the card's title and lets the card reload even when it was already loaded today
    private var adlExploreCard: Boolean = false

    /**
     * Both of these are set only in onShown, so showActivities before onShown throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: WidgetCollectionViewBinding
    private lateinit var adapter: ActivityListItemAdapter<ActivityListItem>

    /**
     * updateContent reaches this through cardPresenter.view, so true makes the card reload even
     * after a load earlier today.
     */
    override fun shouldLoadAll(): Boolean {
        return adlExploreCard
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    // Update the title, depending on the current state
    fun updateTitle() {
        if (adlExploreCard) {
            title = resources.getString(R.string.activities_explore_card_title_popular)
        } else {
            title = resources.getString(R.string.activities_explore_card_title_friends)
        }
    }

    override fun showActivities(activities: List<ActivityListItem>) {
        // Replaces the adapter's whole list with a mutable copy of the presenter's result.
        adapter.items = activities.toMutableList()
    }

    override fun setupViews() {
        // Injects cardPresenter and clubFeatures into this card.
        InjectorActivityUI.viewComponent(this).inject(this)
    }

    override fun updateContent() {
        val cardPresenter = cardPresenter
        // A missing key reads as 0L, which counts as never loaded, so the presenter reloads.
        val loadedMillis = VelratoAppBase.prefs.sharedPreferences.getLong("timestamp_activities_explore_loaded", 0L)
        val loadedTimestamp = if (loadedMillis == 0L) null else Timestamp.Factory.fromMillis(loadedMillis)
        // Example: a load at 09:00 today is not before today's 00:00:00, so cached items are kept,
        // while a load at 23:59 yesterday is before it and triggers a reload.
        if (loadedTimestamp != null) {
            val lastLoadedMillis = VelratoAppBase.prefs.sharedPreferences.getLong("timestamp_activities_explore_loaded", 0L)
            val lastLoadedTimestamp = if (lastLoadedMillis == 0L) null else Timestamp.Factory.fromMillis(lastLoadedMillis)
            // Content loaded today is kept, unless the view asks to always reload
            if (!lastLoadedTimestamp!!.isBefore(Timestamp.Factory.now().withTime(0, 0, 0)) && cardPresenter.loadedItems != null) {
                // The reload is skipped only when the stored time is today, the presenter already
                // holds items and this returns false.
                if (!cardPresenter.view.shouldLoadAll()) {
                    return
                }
            }
        }
        // Runs on the first load, on a load from an earlier day, or whenever shouldLoadAll is
        // true.
        cardPresenter.updateActivities()
    }

    override fun onShown() {
        binding = WidgetCollectionViewBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        removeContentPadding()
        // Two spans with horizontal orientation give two rows that scroll sideways, so six items
        // fill three columns.
        val layoutManager = GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
        binding.recyclerView.setLayoutManager(layoutManager)

        val spaceItemDecorationDimen = resources.getDimensionPixelSize(R.dimen.spacing_xsmall)
        val spaceItemDecorationLeft = HorizontalSpaceItemDecoration(spaceItemDecorationDimen)
        spaceItemDecorationLeft.includeEdge = true
        val spaceItemDecorationTop = VerticalSpaceItemDecoration(spaceItemDecorationDimen, false)

        binding.recyclerView.addItemDecoration(spaceItemDecorationLeft)
        binding.recyclerView.addItemDecoration(spaceItemDecorationTop)

        val viewHolderBuilder = ActivityListItemViewHolderBuilder<ActivityListItem>()
        viewHolderBuilder.showImages = true
        viewHolderBuilder.showTrainersInfo = true
        viewHolderBuilder.onItemClickedListener = object : ActivityListItemViewHolderBuilder.OnItemClickedListener<ActivityListItem> {
            override fun onItemClicked(item: ActivityListItem) {
                val cardPresenter = cardPresenter
                val parameterBuilder = AnalyticsParameterBuilder(null)
                parameterBuilder.add(AnalyticsParameterEvent.CONTENT_TYPE, "activity")
                // The click is logged with content type "activity" before navigation.
                cardPresenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_EXPLORE_ITEM_CLICK, parameterBuilder)
                val flowConfigBuilder = ActivityFlowConfig.Builder()
                // The details open for the current time, marked as static and as opened from
                // explore.
                flowConfigBuilder.timestamp = Timestamp.Factory.now()
                flowConfigBuilder.isStatic = true
                flowConfigBuilder.openedFromExplore = true
                val config = flowConfigBuilder.build()
                // An explore item is a definition: its details open as a preview.
                cardPresenter.navigator.openActivityDetails(item.activity!!.definitionId, config)
            }
        }
        // Every row is bound by this builder, so rows show images and trainer info and handle
        // clicks.
        adapter = ActivityListItemAdapter(viewHolderBuilder)
        binding.recyclerView.setAdapter(adapter)

        // Tapping the "All" action is handled by the presenter.
        setTopActionRes(R.string.btn_all) { cardPresenter.onShowAllClicked() }

        // Registers this card so the presenter can call showActivities, and so updateContent can
        // read shouldLoadAll.
        cardPresenter.view = this

        // The title is chosen from adlExploreCard at this moment only.
        updateTitle()
    }

    /**
     * The setter only stores the flag, so a change after onShown does not update the title until
     * updateTitle is called.
     */
    var isAdlExploreCard: Boolean
        get() = adlExploreCard
        set(value) {
            adlExploreCard = value
        }

    override fun shouldShowContent(): Boolean {
        // The card shows content only when the club has the activity calendar enabled.
        return clubFeatures.isActivityCalendarEnabled()
    }
}

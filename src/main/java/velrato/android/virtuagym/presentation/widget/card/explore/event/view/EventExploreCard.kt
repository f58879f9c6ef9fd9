/*
 * Horizontal card listing today's schedule events, built on ContentBaseWidget and acting as the
 * presenter's View. onShown inflates the layout, sets up the adapter, tap handling and texts, and
 * assigns itself to presenter.view. updateContent then reads the stored load timestamp from shared
 * preferences, decides whether to force a network reload and passes that to presenter.loadData.
 * onShown has to run before updateContent, because loadData reaches the lateinit view and binding.
 * The list, the empty state and the shimmer placeholder change visibility only through the View
 * callbacks.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.event.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.widget.contentwidget.ContentBaseWidget
import velrato.android.common.presentation.widget.recyclerviewdecoration.HorizontalSpaceItemDecoration
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.view.ClickDispatcher
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterModel
import velrato.android.virtuagym.presentation.widget.card.explore.event.presenter.EventExploreCardPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetExploreEventsBinding
import javax.inject.Inject

class EventExploreCard(
    context: Context,
    attrs: AttributeSet
) : ContentBaseWidget(context, attrs), EventExploreCardPresenter.View {

    @Inject
    lateinit var presenter: EventExploreCardPresenter

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var adapter: EventExploreCardAdapter

    private lateinit var binding: WidgetExploreEventsBinding

    /**
     * Dependencies are injected here, not in the constructor, so presenter, adapter and
     * clubFeatures cannot be used before this call.
     */
    override fun setupViews() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun showList() {
        hide(binding.emptyState)
        show(binding.list)
    }

    override fun showPlaceholder() {
        hide(binding.eventGridPlaceholder.eventGridPlaceholder)
        binding.eventGridPlaceholder.eventGridPlaceholder.stopShimmer()
    }

    override fun showItems(items: List<ScheduleEvent>) {
        adapter.submitList(items)
        adapter.notifyDataSetChanged()
    }

    override fun showEmptyState() {
        hide(binding.list)
        show(binding.emptyState)
    }

    override fun shouldShowContent(): Boolean {
        return clubFeatures.isCoachHomeEnabled
    }

    override fun onShown() {
        val parent = LayoutInflater.from(context).inflate(R.layout.widget_explore_events, null, false)
        binding = WidgetExploreEventsBinding.bind(parent)
        setContentView(binding.root)
        removeContentPadding()
        binding.list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val spaceDecoration = HorizontalSpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.space_default))
        binding.list.addItemDecoration(spaceDecoration)
        // Each tap logs an explore click with content type class, then opens today's schedule
        // filtered to the tapped event's activity. Events reaching this listener must have an
        // activityDefinition, as the non-null assertion below requires.
        adapter.listener = object : EventExploreCardAdapter.Listener {
            override fun onEventClick(event: ScheduleEvent) {
                val params = AnalyticsParameterBuilder()
                params.put(AnalyticsParameterEvent.CONTENT_TYPE, "class")
                presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_EXPLORE_ITEM_CLICK, params)
                val filter = ScheduleFilterModel(null)
                filter.activityIds = listOf(event.activityDefinition!!.remoteId)
                presenter.navigator.openScheduleForToday(filter)
            }
        }
        binding.list.adapter = adapter
        // The empty-state text follows the club's day-view schedule feature.
        if (clubFeatures.isScheduleDayViewEnabled()) {
            binding.emptyState.setText(R.string.expand_today_s_schedule)
        } else {
            binding.emptyState.setText(R.string.expand_full_schedule)
        }
        setTopActionRes(
                R.string.expand_all,
                ClickDispatcher(
                        this,
                        18
                )
        )
        // Must be set before updateContent calls loadData, which reports its results back through
        // this view.
        presenter.view = this
        setTitle(resources.getString(R.string.today_s_activities))
    }

    override fun updateContent() {
        // Stays true when no load time is stored, so a first run always goes to the network.
        var forceRefresh = true

        // A stored 0 means the events were never loaded from the network, and it maps to null.
        val lastLoaded = VelratoAppBase.prefs.sharedPreferences.getLong(KEY_TIMESTAMP_EVENTS_EXPLORE_LOADED, 0).let { if (it == 0L) null else Timestamp.Factory.fromMillis(it) }

        // Reload when the events were last loaded before today.
        if (lastLoaded != null) {

            val rereadLastLoaded = VelratoAppBase.prefs.sharedPreferences.getLong(KEY_TIMESTAMP_EVENTS_EXPLORE_LOADED, 0).let { if (it == 0L) null else Timestamp.Factory.fromMillis(it) }
            // Example: if the events were last loaded yesterday at 23:00, that is before today at
            // 00:00:00, so the card reloads. If they were loaded today at 08:00, it does not
            // reload and loadData may reuse the cached list.
            forceRefresh = rereadLastLoaded!!.isBefore(
                Timestamp.Factory.now().withTime(0, 0, 0)
            )
        }
        presenter.loadData(forceRefresh)
    }

    /**
     * Called at the start of every loadData. It shows the list area and starts the shimmer, and
     * showPlaceholder later stops the shimmer and hides it again.
     */
    override fun hidePlaceholder() {
        showList()
        show(binding.eventGridPlaceholder.eventGridPlaceholder)
        binding.eventGridPlaceholder.eventGridPlaceholder.startShimmer()
    }

    companion object {
        /**
         * The presenter writes the network load time under this key, and updateContent reads it
         * back.
         */
        const val KEY_TIMESTAMP_EVENTS_EXPLORE_LOADED = "timestamp_events_explore_loaded"
    }
}

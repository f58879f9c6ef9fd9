/*
 * Hosts the discover-workouts widget, a horizontal list of compact workout cards driven by
 * WorkoutsCardPresenter. setupViews injects dependencies. onShown inflates the layout, builds the
 * list and adapter, picks the top action and registers the card as the presenter's view, so it
 * must run before any presenter callback touches adapter or binding. updateContent cancels pending
 * discovery fetches and reloads. shouldShowContent limits the widget to guests or non-premium
 * users whose club has plans.
 */
package velrato.android.virtuagym.presentation.widget.discoverworkouts.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.widget.contentwidget.ContentBaseWidget
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.common.presentation.widget.recyclerviewdecoration.HorizontalSpaceItemDecoration
import velrato.android.features.common.databinding.WidgetCollectionViewBinding
import velrato.android.virtuagym.R
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.adapter.workoutcompact.CompactWorkoutAdapter
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.discoverworkouts.presenter.WorkoutsCardPresenter
import javax.inject.Inject

/**
 * Shows interesting workouts in a horizontal collection view.
 */
class WorkoutsCard(context: Context, attrs: AttributeSet) : ContentBaseWidget(context, attrs), WorkoutsCardPresenter.View {

    /**
     * The card reaches navigation, analytics and user data through this presenter's fields.
     */
    @Inject lateinit var cardPresenter: WorkoutsCardPresenter
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var becomeProController: BecomeProController

    lateinit var binding: WidgetCollectionViewBinding

    private lateinit var adapter: CompactWorkoutAdapter
    override var inExploreMode = false

    /** The explore tab's training programs layout, whose action opens the programs' explore view; off by default. */
    var useOueTrainingProgramsLayout = false

    override fun show() = show(this)

    override fun showItems(items: List<ListItem>) {
        // Replaces the whole list with a mutable copy and redraws every row, so the adapter does
        // not hold the caller's list.
        adapter.items = items.toMutableList()
        adapter.notifyDataSetChanged()
    }

    /**
     * Shows the workout illustration with the given message; its action reloads data without a
     * forced refresh.
     */
    override fun showEmptyMessage(messageRes: Int) = showPromotion(R.drawable.illustration_workout, messageRes, {
        cardPresenter.loadData(false)
    }, true)

    override fun hide() = hide(this)

    override fun setupViews() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun updateContent() {
        // Unsubscribing first stops a discovery fetch from an earlier load from delivering items
        // after this reload starts.
        cardPresenter.subscriptions.clear()
        cardPresenter.loadData(false)
    }

    override fun onShown() {
        binding = WidgetCollectionViewBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        removeContentPadding()

        // Setup collection view
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.layoutManager = layoutManager

        val spaceItemDecoration = HorizontalSpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.card_workout_outer_padding))
        binding.recyclerView.addItemDecoration(spaceItemDecoration)

        adapter = CompactWorkoutAdapter(object: CompactWorkoutAdapter.Listener {
            override fun onItemClicked(item: WorkoutPreviewListItem) {
                // Clicks are tracked as explore item clicks only when the presenter's own flag is
                // set, not the card's.
                if (cardPresenter.inExploreMode) {
                    val params = AnalyticsParameterBuilder(null).add(AnalyticsParameterEvent.CONTENT_TYPE, "workout")
                    cardPresenter.analyticsInteractor.track(AnalyticsEvent.ACTION_EXPLORE_ITEM_CLICK, params)
                }

                // A workout opens when the user is free or the item isn't pro; for example, a
                // non-free user tapping a pro item gets the become-pro dialog instead.
                if (cardPresenter.userDetails.isFreeUser() || !item.isPro) {
                    cardPresenter.navigator.openWorkoutDetail(item.id, Timestamp.now(), null)
                } else {
                    cardPresenter.view.showBecomeProDialog()
                }
            }
        })
        binding.recyclerView.adapter = adapter

        // The flag is read only when onShown runs, so changing it later does not swap the top
        // action until onShown runs again.
        if (inExploreMode) {
            setTopActionRes(R.string.explore) { cardPresenter.navigator.openExploreDialog(Navigator.ExploreCategoryType.WORKOUT) }
        } else {
            setTopActionRes(R.string.view_all_workouts) { cardPresenter.navigator.switchToWorkouts() }
        }
        // Set after the adapter exists, so presenter callbacks that reach showItems find it
        // initialised.
        cardPresenter.view = this

        val titleText = resources.getString(R.string.shared_workouts_title)
        setTitle(titleText)
    }

    override fun showBecomeProDialog() {
        becomeProController.showBecomeProMessage(BecomeProController.BecomeProMessageType.WORKOUT_VIEW, object : BecomeProController.Listener {
            override fun onBecomeProRequired(messageType: BecomeProController.BecomeProMessageType) {
                // The message type's translation is passed on to the pro features screen.
                cardPresenter.navigator.openProFeatures(messageType.translation)
            }
        })
    }

    /**
     * Guests always pass the first check; signed-in users pass only when not premium. In both
     * cases the club must have plans, so a guest in a club without plans gets false.
     */
    override fun shouldShowContent()= (UserDetails.isGuest() || !userDetails.isPremium()) && clubFeatures.hasAnyPlans()
}

/*
 * Android card widget that shows challenges from ChallengeExploreCardPresenter in a horizontally
 * scrolling two-row grid and implements its View callbacks. setupViews injects the fields, and
 * onShown inflates the layout, wires the RecyclerView and adapter, and attaches the card as the
 * presenter's view. updateContent then triggers loadData. The presenter toggles the shimmer
 * placeholder, list and title text through the overridden methods, which touch binding and
 * adapter, so they work only after onShown has run. Tapping a challenge logs an analytics event
 * and opens its detail screen.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.challenge.view

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import androidx.recyclerview.widget.GridLayoutManager
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.widget.contentwidget.ContentBaseWidget
import velrato.android.common.presentation.widget.recyclerviewdecoration.HorizontalSpaceItemDecoration
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.features.common.databinding.WidgetCollectionViewBinding
import velrato.android.virtuagym.R
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.challenge.overview.grid.ChallengeItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.view.ClickDispatcher
import velrato.android.virtuagym.presentation.widget.card.explore.challenge.presenter.ChallengeExploreCardPresenter
import javax.inject.Inject

class ChallengeExploreCard(
    context: Context,
    attrs: AttributeSet,
) : ContentBaseWidget(context, attrs), ChallengeExploreCardPresenter.View {

    @Inject
    lateinit var presenter: ChallengeExploreCardPresenter

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    private lateinit var binding: WidgetCollectionViewBinding

    private lateinit var adapter: ChallengeExploreCardAdapter

    override fun shouldShowContent(): Boolean = clubFeatures.isChallengesEnabled()

    override fun setupViews() {
        // Fills the @Inject fields; shouldShowContent and updateContent read clubFeatures and
        // presenter, which are lateinit and throw if accessed before this runs.
        Injector.getViewComponent(this).inject(this)
    }

    override fun hidePlaceholder() {
        binding.placeholder.challengeGridPlaceholder.run {
            stopShimmer()
            hide()
        }
    }

    override fun updateContent() {
        presenter.loadData()
    }

    override fun showPlaceholder() {
        // Clears any earlier empty or error text so that it is not shown next to the shimmer while
        // a load runs.
        hideEmptyMessage()
        binding.placeholder.challengeGridPlaceholder.run {
            startShimmer()
            show()
        }
    }

    override fun hideList() {
        binding.recyclerView.hide()
    }

    override fun showList() {
        binding.recyclerView.show()
    }

    override fun showEmptyMessage(stringRes: Int) {
        with(binding.titleText) {
            text = resources.getString(stringRes)
            show()
        }
    }

    override fun hideEmptyMessage() {
        binding.titleText.hide()
    }

    override fun showItems(items: List<ListItem>) {
        // Hands the adapter a fresh mutable copy and redraws every row, since no per-item change
        // notification is made.
        adapter.setItems(items.toMutableList())
        adapter.notifyDataSetChanged()
    }

    override fun onShown() {
        binding = WidgetCollectionViewBinding.inflate(LayoutInflater.from(context)).also {
            setContentView(it.root)
        }
        removeContentPadding()

        // A span count of 2 with horizontal orientation gives two rows that scroll sideways; for
        // example, 50 items fill 25 columns.
        val layoutManager = GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false)
        binding.recyclerView.layoutManager = layoutManager
        val spaceInPx = resources.getDimensionPixelSize(R.dimen.default_element_vertical_margin)
        val horizontalSpaceItemDecoration = HorizontalSpaceItemDecoration(spaceInPx)
        horizontalSpaceItemDecoration.includeEdge = true
        val verticalSpace = resources.getDimensionPixelSize(R.dimen.default_element_horizontal_margin_with_card)
        val verticalSpaceItemDecoration = VerticalSpaceItemDecoration(verticalSpace, false)
        binding.recyclerView.addItemDecoration(horizontalSpaceItemDecoration)
        binding.recyclerView.addItemDecoration(verticalSpaceItemDecoration)
        // Horizontal card.
        adapter = ChallengeExploreCardAdapter(0)
        adapter.delegates = SparseArray()
        // Set before the adapter is attached below, since RecyclerView rejects a change to stable
        // ids once the adapter has registered observers.
        adapter.setHasStableIds(true)
        // The click callback reaches analytics and navigation through the presenter's injected
        // fields, so it relies on setupViews having injected the presenter before any tap.
        adapter.delegates.put(
            2,
            ChallengeItemDelegateAdapter(0.725f) { challenge ->
                presenter.analyticsInteractor.track(
                    AnalyticsEvent.ACTION_EXPLORE_ITEM_CLICK,
                    AnalyticsParameterBuilder(null).apply {
                        add(
                            AnalyticsParameterEvent.CONTENT_TYPE,
                            "challenge",
                        )
                    },
                )
                presenter.navigator.openChallengeDetail(challenge, false)
            },
        )
        binding.recyclerView.adapter = adapter
        setTopActionRes(
            R.string.view_all,
            ClickDispatcher(this, 17),
        )

        // Must be set before updateContent calls loadData, which reads the lateinit view.
        presenter.view = this
        title = resources.getString(R.string.explore_my_challenges_tile_title)
    }
}

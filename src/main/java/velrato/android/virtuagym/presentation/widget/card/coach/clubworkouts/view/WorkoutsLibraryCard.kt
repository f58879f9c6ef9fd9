/*
 * A workout card that fills its compact list from WorkoutsLibraryCardPresenter. setupView attaches
 * the card as the presenter's view, and loadContent sets the title and starts the presenter's
 * loading. Non-empty results arrive through showItems followed by showContent; an empty list or an
 * error arrives through showError and hides the whole card.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.view

import android.content.Context
import android.util.AttributeSet
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.view.ClickDispatcher
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.view.WorkoutCollectionView
import velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.presenter.WorkoutsLibraryCardPresenter
import velrato.virtuagym.client.android.R
import javax.inject.Inject

class WorkoutsLibraryCard : WorkoutCollectionView, WorkoutsLibraryCardPresenter.View {

    @Inject
    lateinit var presenter: WorkoutsLibraryCardPresenter

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun showItems(items: List<ListItem>) {
        // The adapter gets its own ArrayList copy, so later changes to the presenter's list don't
        // reach it; notifyDataSetChanged then rebinds every row.
        adapterCompact.setItems(ArrayList(items))
        adapterCompact.notifyDataSetChanged()
    }

    override fun showContent() {
        show()
    }

    override fun showError() {
        hide()
    }

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun loadContent() {
        setTitle(resources.getString(R.string.coach_needs_attention_workouts_card_title))
        // Each call adds one more retrieval to presenter.subscriptions; the bus listener is added
        // only when none is live.
        presenter.loadData()
    }

    override fun setupView() {
        super.setupView()
        setActionButton(resources.getString(R.string.explore), ClickDispatcher(this, 13))
        // view is lateinit in the presenter, so a result that arrives before this assignment would
        // throw.
        presenter.view = this
    }
}

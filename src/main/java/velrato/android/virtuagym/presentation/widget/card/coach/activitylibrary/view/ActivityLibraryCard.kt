/*
 * Card view for the activity library. It has a fixed title, a static inflated body and a card-wide
 * click that hands navigation to the injected presenter. No data is loaded, so the card is fully
 * set up once setupCard runs.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.activitylibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.coach.activitylibrary.presenter.ActivityLibraryCardPresenter
import javax.inject.Inject

class ActivityLibraryCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), ActivityLibraryCardPresenter.View {

    @Inject
    lateinit var presenter: ActivityLibraryCardPresenter

    override fun isTitleVisible(): Boolean {
        return true
    }

    /**
     * This fills the lateinit presenter. The click listener set up in setupCard relies on it.
     */
    override fun injectDependencies() {
        Injector.getViewComponent(this).inject(this)
    }

    /**
     * The card holds no subscriptions or listeners of its own, so there is nothing to release on
     * detach.
     */
    override fun onCardDetached() {

    }

    override fun setupCard() {
        setTitle(resources.getString(`velrato`.android.virtuagym.presentation.widget.card.coach.R.string.activity_library))

        // The layout is inflated with no parent, so it gets no layout params until setContentView
        // attaches it to the card.
        val docLayout = View.inflate(context, velrato.android.virtuagym.presentation.widget.card.coach.R.layout.view_card_activity_library, null)
        setContentView(docLayout)

        setCardClickListener {
            presenter.navigateToActivityLibrary()
        }
    }
}

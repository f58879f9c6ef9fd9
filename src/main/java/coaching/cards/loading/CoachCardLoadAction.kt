/*
 * Reacts to a loaded coach profile by filling one of two coach cards. The mode picks which
 * presenter type the shared presenter is cast to, then the code drives that presenter's view: it
 * shows or hides the card and fills it with the profile's skills or products. For products it also
 * writes the sorted list and the clickability flag back onto the presenter, so later presenter
 * code sees that state.
 */
package coaching.cards.loading

import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.widget.card.coachfinder.products.presenter.CoachProductsCardPresenter
import velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.presenter.CoachSkillsCardPresenter
import velrato.virtuagym.client.android.R
import rx.functions.Action1

/**
 * Fills a coach card once the coach profile is loaded.
 * Mode 0 fills the skills card, any other mode the products card.
 */
class CoachCardLoadAction(val presenter: Presenter, val mode: Int) : Action1<Any> {

    /**
     * The object must be a CoachProfile, or the cast throws ClassCastException.
     */
    override fun call(o: Any) {
        when (mode) {
            0 -> {
                // This cast smart-casts presenter for the rest of the branch, so a mode that does
                // not match the presenter type throws here.
                presenter as CoachSkillsCardPresenter
                val profile = o as CoachProfile
                val skills = profile.skills

                // An empty skills list hides the card instead of showing it empty.
                if (skills.isNotEmpty()) {
                    presenter.view.show()
                    presenter.view.showSkills(skills)
                } else {
                    presenter.view.hide()
                }
            }
            else -> {
                presenter as CoachProductsCardPresenter
                val profile = o as CoachProfile
                presenter.products = profile.products
                // The sort is skipped for zero or one product. The sorted copy is stored on the
                // presenter, so its later reads use name order.
                if (presenter.products.size > 1) {
                    presenter.products = presenter.products.sortedBy { it.name }
                }

                if (presenter.products.size > 0) {
                    presenter.view.show()
                    presenter.view.setCardTitle(presenter.resourceRetriever.getString(R.string.coach_profile_products_header))
                    presenter.view.showProducts(presenter.products)
                    // With more than five products, the card shrinks to three items and becomes
                    // clickable with a "see more" action. isCardClickable keeps the same value as
                    // the view.
                    if (presenter.products.size > 5) {
                        presenter.view.setTopActionTitleAndListener(presenter.resourceRetriever.getString(R.string.see_more_products))
                        presenter.view.setCardClickablity(true)
                        presenter.isCardClickable = true
                        // The item height is truncated before it is multiplied, so a height of
                        // 100.6 gives 100 * 3 = 300.
                        val cardHeight = presenter.view.getProductItemHeight().toInt() * 3
                        presenter.view.animateHeight(cardHeight, 0L)
                    } else {
                        presenter.view.hideTopAction()
                        presenter.view.setCardClickablity(false)
                        presenter.isCardClickable = false
                        // The card is sized to fit every item, and truncation happens after the
                        // multiplication, so 4 items of 100.6 give 402.4, which becomes 402.
                        val cardHeight = presenter.view.getProductItemHeight() * presenter.products.size
                        presenter.view.animateHeight(cardHeight.toInt(), 0L)
                    }
                } else {
                    presenter.view.hide()
                }
            }
        }
    }
}

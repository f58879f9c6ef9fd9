/*
 * Holds the product list and the expand/collapse state for the coach products card, and drives the
 * card's height through the View interface that CoachProductsCard implements. The card assigns
 * view during layout inflation and fills products from the profile-loaded bus event. Taps on the
 * card or its top action call toggleExpanded, which reads the item height back from the view and
 * asks it to animate. Because view is lateinit, toggleExpanded must not run before the card has
 * assigned itself.
 */
package velrato.android.virtuagym.presentation.widget.card.coachfinder.products.presenter

import velrato.android.coaching.domain.model.coachprofile.CoachProfileProduct
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

class CoachProductsCardPresenter @Inject constructor() : Presenter() {
    companion object {}

    lateinit var view: View

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var coachDetailsBus: CoachDetailsBus

    var products: List<CoachProfileProduct> = mutableListOf()
    var isExpanded: Boolean = false

    /** Whether a tap on the card toggles the list: only with more than five products. */
    var isCardClickable: Boolean = false

    /**
     * The card view adds its bus subscriptions here, so they are collected on the presenter.
     */
    val subscriptions = CompositeSubscription()

    // With more than five products, switches between showing all items and only the first three.
    fun toggleExpanded() {
        // With five or fewer products the call does nothing, so the height and title stay as they
        // are.
        if (products.size > 5) {
            // With isExpanded true the target is every row, e.g. 8 products at 48px per item gives
            // 384. Otherwise the target is three rows, 144. The flag flips on each call and the
            // top action label follows it.
            if (isExpanded) {
                val productViewHeight = view.getProductItemHeight().toInt()
                view.animateHeight(products.size * productViewHeight, 200L)
                isExpanded = false
                view.setTopActionTitle(isCollapsed = false)
            } else {
                val productViewHeight = view.getProductItemHeight().toInt()
                view.animateHeight(3 * productViewHeight, 200L)
                isExpanded = true
                view.setTopActionTitle(isCollapsed = true)
            }
        }
    }

    interface View {
        fun showProducts(products: List<CoachProfileProduct>)
        fun show()
        fun hide()
        fun animateHeight(height: Int, duration: Long)
        fun getProductItemHeight(): Float
        fun setTopActionTitle(isCollapsed: Boolean)
        fun setTopActionTitleAndListener(text: String)
        fun hideTopAction()
        fun setCardTitle(title: String)
        fun setCardClickablity(isClickable: Boolean)
    }
}

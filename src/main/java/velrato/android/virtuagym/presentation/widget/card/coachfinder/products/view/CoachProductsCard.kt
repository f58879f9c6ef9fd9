/*
 * Draws the coach products card as a BaseCardView and implements the presenter's View, so the
 * presenter decides when to animate or retitle and this class does the Android work. inflateLayout
 * builds the binding, installs a card click that calls toggleExpanded and hands itself to the
 * presenter. subscribeToBus then listens for a loaded coach profile, stores its products in the
 * presenter and rebuilds one row per product. Height changes run through a ValueAnimator that
 * rewrites the holder's layout height on each frame.
 */
package velrato.android.virtuagym.presentation.widget.card.coachfinder.products.view

import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.DecelerateInterpolator
import velrato.android.coaching.domain.model.coachprofile.CoachProfileProduct
import velrato.android.common.extensions.hide as hideView
import velrato.android.common.extensions.show as showView
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.coachfinder.products.presenter.CoachProductsCardPresenter
import velrato.android.virtuagym.presentation.widget.coachproduct.CoachProductItemView
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetCoachProductsCardBinding
import javax.inject.Inject

class CoachProductsCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), CoachProductsCardPresenter.View {
    @Inject
    lateinit var presenter: CoachProductsCardPresenter

    lateinit var binding: WidgetCoachProductsCardBinding

    override fun show() {
        showView()
    }

    override fun hide() {
        hideView()
    }

    override fun animateHeight(height: Int, duration: Long) {
        // Starts from the holder's current height, e.g. 384 to 144 over 200 ms with a decelerating
        // curve.
        ValueAnimator.ofInt(binding.productsHolder.height, height).apply {
            interpolator = DecelerateInterpolator(2f)
            this.duration = duration
            addUpdateListener { animation ->
                val layoutParams = binding.productsHolder.layoutParams
                // The layout params are reassigned rather than only mutated, so the view requests
                // a new layout at each animated height.
                layoutParams.height = animation.animatedValue as Int
                binding.productsHolder.layoutParams = layoutParams
            }
        }.start()
    }

    /**
     * Returns pixels as a Float; the presenter truncates this to Int before multiplying by the row
     * count.
     */
    override fun getProductItemHeight() = resources.getDimension(R.dimen.coach_product_item_height)

    override fun isCardClickable() = true

    override fun showProducts(products: List<CoachProfileProduct>) {
        // Clearing first makes each profile event replace the rows instead of appending to them.
        binding.productsHolder.removeAllViews()
        for (product in products) {
            val item = CoachProductItemView(context, product, null)
            binding.productsHolder.addView(item)
        }
    }

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun subscribeToBus() {
        presenter.subscriptions.add(
            CoachDetailsBus.subscribeToProfileLoaded { coachProfile ->
                presenter.products = coachProfile.products
                // Products are stored in the presenter before drawing, since toggleExpanded uses
                // their count to decide whether to act.
                presenter.view.showProducts(presenter.products)
            }
        )
    }

    override fun inflateLayout() {
        binding = WidgetCoachProductsCardBinding.inflate(LayoutInflater.from(context)).apply {
            setContentView(root)
            // The toggle listener is installed at inflation whatever the product count;
            // toggleExpanded itself ignores lists of five or fewer.
            setCardClickListener { presenter.toggleExpanded() }
        }
        // Assigned only after the binding exists, because presenter calls back into the view touch
        // the binding.
        presenter.view = this
    }

    override fun setTopActionTitle(isCollapsed: Boolean) {
        val title = if (isCollapsed) {
            resources.getString(R.string.show_all)
        } else {
            resources.getString(R.string.show_less)
        }
        topActionTextView.text = title
    }

    override fun setTopActionTitleAndListener(text: String) {
        setTitle(text) { presenter.toggleExpanded() }
    }

    /** The title row stays as the card's title; only its toggle goes. */
    override fun hideTopAction() {
        topActionTextView.setOnClickListener(null)
        topActionTextView.isClickable = false
    }

    override fun setCardTitle(title: String) {
        setTitle(title)
    }

    override fun setCardClickablity(isClickable: Boolean) {
        // Turning clickability off goes through BaseCardView's deactivate. Turning it on installs
        // the same toggle listener as inflateLayout.
        if (isClickable) setCardClickListener { presenter.toggleExpanded() } else deactivate()
    }
}

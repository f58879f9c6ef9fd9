/*
 * Card widget that shows the two price strings of the pro offer, which
 * ProIntakeActivity.showPriceMicros fills in. initViews creates the binding and sets it as the
 * card's content, and both setters write through that binding.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.pro.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.databinding.WidgetProSubscriptionViewBinding

class ProSubscriptionCard(
    context: Context,
    attrs: AttributeSet
) : BaseCardView(context, attrs) {
    /**
     * Assigned in initViews; calling either price setter before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: WidgetProSubscriptionViewBinding

    /**
     * Left empty because the card has no presenter of its own.
     */
    override fun initPresenter() {
    }

    override fun initViews() {
        binding = WidgetProSubscriptionViewBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
    }

    /**
     * Takes text the caller has already formatted; the card does no formatting of its own.
     */
    fun setPricePerMonth(monthlyPrice: String) {
        binding.b.text = monthlyPrice
    }

    fun setTotalPrice(totalPrice: String) {
        binding.c.text = totalPrice
    }


    override fun inject() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun hasCustomLayout(): Boolean {
        return true
    }
}

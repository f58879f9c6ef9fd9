/*
 * A card view that its presenter fills. initViews inflates the layout and registers the card as
 * the presenter's view. refresh fades the content and asks the presenter for fresh data, and the
 * presenter answers through the set methods and hideProgress. unsubscribe clears the presenter's
 * subscriptions. Taps on the card and on any list row lead to body composition screens.
 */
package velrato.android.virtuagym.presentation.widget.card.bodycomposition.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.hide
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionListItem
import velrato.android.features.progress.presentation.bodycomposition.view.list.BodyCompositionListAdapter
import velrato.android.features.progress.presentation.bodycomposition.view.list.BodyCompositionListViewHolder
import velrato.android.features.progress.presentation.widget.bodycomposition.PieChartItem
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.view.ClickDispatcher
import velrato.android.virtuagym.presentation.widget.card.bodycomposition.presenter.BodyCompositionCardPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetBodyCompositionCardBinding
import java.util.Locale
import javax.inject.Inject

/**
 * The body composition card of the performance tabs: the composition pie, the metric list, body
 * water and weight. A tap opens the full body composition screen.
 */
class BodyCompositionCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseCardView(context, attrs), BodyCompositionCardPresenter.BodyCompositionCardView {

    @Inject
    lateinit var presenter: BodyCompositionCardPresenter

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    lateinit var binding: WidgetBodyCompositionCardBinding

    override fun injectDependencies() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun isCardClickable(): Boolean = true

    override fun initViews() {
        // Inflated without a parent, then attached through setContentView.
        binding = WidgetBodyCompositionCardBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        setTitle(resources.getString(R.string.body_composition_title))
        binding.list.layoutManager = LinearLayoutManager(context)
        // Turned off so the list scrolls with the surrounding page instead of on its own.
        binding.list.isNestedScrollingEnabled = false
        // Whole-card taps go to ClickDispatcher with this card and the code 11.
        setCardClickListener(ClickDispatcher(this, 11))
        // Registers the card with the presenter so that the presenter's answers to refresh reach
        // this view.
        presenter.view = this
    }

    override fun refresh() {
        // The content fades while new data loads; hideProgress brings it back.
        binding.fadingContent.alpha = FADED_ALPHA
        presenter.updateData()
    }

    override fun unsubscribe() {
        presenter.subscriptions.clear()
    }

    /**
     * Ends the fade that refresh started by restoring full alpha.
     */
    override fun hideProgress() {
        binding.progress.hide()
        binding.fadingContent.alpha = 1f
    }

    override fun setWeightText(text: String) {
        binding.weightText.text = text
    }

    override fun setChartItems(items: List<PieChartItem>) {
        binding.chart.bindData(items, true)
    }

    /**
     * A new adapter is made on each call, and every row's tap opens the same composition screen
     * whichever item was tapped.
     */
    override fun setListItems(items: List<BodyCompositionListItem>) {
        binding.list.adapter = BodyCompositionListAdapter(items, object : BodyCompositionListViewHolder.Listener {
            override fun onItemClick(item: BodyCompositionListItem) {
                presenter.navigator.openFitnessBodyMetricComposition()
            }
        })
    }

    /**
     * Formats with one decimal in the device locale plus a literal percent sign: 55.24 gives "55.2
     * %", or "55,2 %" where commas mark decimals.
     */
    override fun setBodyWater(amount: Float) {
        binding.bodyWaterText.text = String.format(Locale.getDefault(), "%.1f %%", amount)
    }

    private companion object {
        const val FADED_ALPHA = 0.3f
    }
}

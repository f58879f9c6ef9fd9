/*
 * Hosts the nutrition history card. After injection, initView builds the layout from a view
 * binding, sets the title and a see-all action, and registers the card as the presenter's View.
 * Each resume asks the presenter to reload, and the presenter answers through the View methods,
 * which rebuild the item row and show or hide the empty and error texts.
 */
package velrato.android.virtuagym.presentation.widget.card.nutrition.history.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.view.ClickDispatcher
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.model.NutritionHistoryItemJsonModel
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.presenter.NutritionHistoryCardPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetNutritionHistoryCardBinding
import javax.inject.Inject

class NutritionHistoryCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), NutritionHistoryCardPresenter.View {

    @Inject lateinit var presenter: NutritionHistoryCardPresenter
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubFeatures: ClubFeatures

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun initView() {
        WidgetNutritionHistoryCardBinding.inflate(LayoutInflater.from(context)).apply {
            setContentView(root)
            binding = this
        }

        setTitle(resources.getString(R.string.nutrition_history_card_title))
        setActionButton(resources.getString(R.string.nutrition_history_card_see_all), ClickDispatcher(this, 20))

        // Must run before onResume triggers loadItems, because the presenter's lateinit view would
        // otherwise throw when the result arrives.
        presenter.view = this
        // The see-all action button is shown only for logged-in users.
        if (presenter.userDetails.isLoggedIn()) {
            showActionButton()
        }
    }

    override fun showItems(items: List<NutritionHistoryItemJsonModel>, isFallback: Boolean) {
        binding.container.apply {
            // Clears the previous load's views so repeated resumes don't stack rows.
            removeAllViews()
            // The weight sum equals the item count, e.g. 7.0 for the placeholder week; an empty
            // list gives 0.
            weightSum = items.size.toFloat()
            items.forEach { model ->
                addView(NutritionHistoryItemView(context, model, isFallback))
            }
        }
    }

    override fun showEmptyState() {
        binding.emptyText.visibility = View.VISIBLE
    }

    override fun showErrorState() {
        binding.errorText.visibility = View.VISIBLE
    }

    override fun hideEmptyState() {
        binding.emptyText.visibility = View.GONE
    }

    override fun hideErrorState() {
        binding.errorText.visibility = View.GONE
    }

    /**
     * Called on each resume, so the list reloads every time the card comes back.
     */
    override fun onResume() {
        presenter.onViewResumed()
    }

    // Logged-in users need nutrition access; otherwise the club must have the nutrition feature.
    override fun isCardEnabled(): Boolean {
        return (userDetails.isLoggedIn() && userDetails.hasNutritionAccess()) || (!userDetails.isLoggedIn() && clubFeatures.isNutritionEnabled())
    }

    /**
     * Assigned in initView; any View method called before that throws.
     */
    private lateinit var binding: WidgetNutritionHistoryCardBinding
}

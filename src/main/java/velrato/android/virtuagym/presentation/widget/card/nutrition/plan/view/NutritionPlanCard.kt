/*
 * Shows a nutrition-plan summary card: macro percentages, a pie chart, daily intake, goal weight
 * and goal date, or instead a promotion or a create-plan button. The injected presenter is handed
 * this view in bindViews and then fills the card by calling the setters and show/hide methods of
 * NutritionPlanView. injectDependencies must fill the @Inject fields before bindViews or
 * resumePresenter use them. The binding made in bindViews backs every other view method.
 */
package velrato.android.virtuagym.presentation.widget.card.nutrition.plan.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.github.mikephil.charting.data.PieData

import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.capitalize
import velrato.android.common.extensions.formatTrimmed
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.features.progress.presentation.widget.bodycomposition.PieChartDataSet
import velrato.android.features.progress.presentation.widget.bodycomposition.PieChartItem
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.card.nutrition.plan.presenter.NutritionPlanCardPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetNutritionPlanCardBinding

import javax.inject.Inject

class NutritionPlanCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs),
    NutritionPlanCardPresenter.NutritionPlanView {

    @Inject
    lateinit var presenter: NutritionPlanCardPresenter

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var navigator: Navigator

    /**
     * Set only in bindViews, so any view method called before it would fail on the uninitialised
     * binding.
     */
    private lateinit var binding: WidgetNutritionPlanCardBinding

    override fun hidePromotion() {
        binding.promotionContainer.hide()
    }

    override fun showPromotion() {
        binding.promotionContainer.show()
        // The lock icon is tinted to the dark colour each time the promotion is shown.
        binding.promotion.ivLock.setColorFilter(ContextCompat.getColor(context, R.color.dark))
    }

    /**
     * True only if the club enables nutrition, the user lacks nutrition pro, and the user is a
     * basic member or is not nutrition-restricted. For example, a restricted basic member without
     * pro in a nutrition-enabled club gets true.
     */
    override fun shouldShowPromotion(): Boolean {
        return if (
            clubFeatures.isNutritionEnabled() &&
            (userDetails.isBasicMember() || !userDetails.isNutritionRestricted()) &&
            !userDetails.hasNutritionPro()
        ) {
            true
        } else {
            false
        }
    }

    override fun injectDependencies() {
        // Fills the four @Inject fields from the view component.
        Injector.getViewComponent(this).inject(this)
    }

    override fun resumePresenter() {
        presenter.onResume()
    }

    override fun bindViews() {
        // Inflated without a parent; its root becomes the card's content view.
        binding = WidgetNutritionPlanCardBinding.inflate(LayoutInflater.from(context))
        contentView = binding.root

        title = resources.getString(R.string.food_app_promotion_title)
        // The whole card opens the food app unless disableCardClick later turns off clicks.
        setCardClickListener {
            presenter.openFoodApp()
        }

        var titleGoals = resources.getString(R.string.goals)
        titleGoals = titleGoals.capitalize()
        binding.dailyIntakeTitle.text = titleGoals

        presenter.setView(this)
        // Reads the presenter's userDetails, not this card's injected field, which may be a
        // different object.
        if (presenter.userDetails.isNutritionRestricted()) {
            disableCardClick()
        }
    }

    override fun showPlan() {
        binding.planContainer.show()
    }

    /** Without a plan, a free user sees the promotion of the food app's pro plans. */
    override fun showUpgradePrompt() {
        binding.planContainer.hide()
        showPromotion()
    }

    /** Plans are made in the food app, which the card's button opens. */
    override fun showCreatePlan() {
        binding.planContainer.hide()
        showActionButton(resources.getString(R.string.food_app_create_plan)) { presenter.openFoodApp() }
    }

    override fun setPieChartValues(chartData: List<PieChartItem>) {
        // The chart items are turned into one data set through createDataSet, with 4f as its
        // second argument.
        binding.pieChart.setData(PieData(PieChartDataSet.createDataSet(chartData, 4f)))
        binding.pieChart.invalidate()
        binding.pieChart.invalidate()
    }

    override fun setCarbPercentage(carbPerc: Long) {
        // A value of 25 is shown as "25%"; the same format is used for protein and fat.
        binding.carbPercentage.text = "$carbPerc%"
    }

    override fun setGoalDate(goalEndDate: String) {
        binding.goalDate.text = goalEndDate
    }

    override fun setGoalWeight(prefWeight: Weight) {
        // Builds the label, then the weight as formatted by formatTrimmed(1), then the unit's
        // localized name, e.g. "<goal weight label>: 72.5 kg".
        val goalWeight = "${resources.getString(R.string.editprofile_goalweight)}: " +
            prefWeight.value.formatTrimmed(1) + " " +
            resources.getString(prefWeight.unit.nameResId)
        binding.goalWeight.text = goalWeight
    }

    override fun setProteinPercentage(proteinPerc: Long) {
        binding.proteinPercentage.text = "$proteinPerc%"
    }

    override fun setFatPercentage(fatPerc: Long) {
        binding.fatPercentage.text = "$fatPerc%"
    }

    override fun setDailyIntake(dailyNeed: Int) {
        binding.dailyIntake.text = dailyNeed.toString()
    }

    override fun disableCardClick() {
        // Only clickability of root_card_view changes; the click listener set in bindViews stays
        // attached.
        val cardView = requireViewById<CardView>(R.id.root_card_view)
        cardView.isClickable = false
    }
}

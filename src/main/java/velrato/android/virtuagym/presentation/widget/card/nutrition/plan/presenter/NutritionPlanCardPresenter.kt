/*
 * Drives the nutrition plan card. On each resume it fetches the user's food plan for the current
 * moment inside the presenter's coroutine scope and tells the attached view which state to show.
 * With no plan, pro users get the create-plan state and others get an upgrade prompt. With a plan,
 * the calorie shares of protein, carbs and fat are pushed as numbers and pie slices, followed by
 * daily calories, goal weight and a relative goal date. setView must be called before onResume or
 * loadCurrentPlan, because view is lateinit and is read inside the coroutine.
 */
package velrato.android.virtuagym.presentation.widget.card.nutrition.plan.presenter

import android.text.format.DateUtils
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.foodplan.FoodPlanRepository
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.progress.presentation.widget.bodycomposition.PieChartItem
import velrato.android.virtuagym.presentation.navigation.FoodAppNavigator
import velrato.virtuagym.client.android.R
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlin.math.roundToLong

class NutritionPlanCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var prefs: VelratoPrefs

    @Inject lateinit var foodPlanRepository: FoodPlanRepository
    @Inject lateinit var foodAppNavigator: FoodAppNavigator
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var resourceRetriever: ResourceRetriever
    private lateinit var view: NutritionPlanView

    /**
     * Display contract the presenter writes to. Each load calls one of showPlan, showUpgradePrompt
     * or showCreatePlan, and the setters are called only after showPlan.
     */
    interface NutritionPlanView {
        fun showPlan()
        fun showUpgradePrompt()
        fun showCreatePlan()
        fun setProteinPercentage(proteinPercentage: Long)
        fun setCarbPercentage(carbPercentage: Long)
        fun setFatPercentage(fatPercentage: Long)
        fun setDailyIntake(dailyIntake: Int)
        fun setGoalWeight(goalWeight: Weight)
        fun setGoalDate(goalDate: String)
        fun setPieChartValues(values: List<PieChartItem>)
    }

    fun setView(view: NutritionPlanView) {
        this.view = view
    }

    /**
     * Reloads the plan on every resume rather than keeping the previous result.
     */
    fun onResume() = loadCurrentPlan()

    fun openFoodApp() = foodAppNavigator.switchToFoodApp()

    fun loadCurrentPlan() {
        scope.launch {
            val plan = foodPlanRepository.getFoodPlan(Timestamp.Factory.now(), userDetails.userId)
            if (plan == null) {
                if (userDetails.isPro) {
                    view.showCreatePlan()
                } else {
                    view.showUpgradePrompt()
                }
            } else {
                view.showPlan()
                // Share of calories from each macro, using 4 kcal per gram for protein and carbs
                // and 9 for fat, rounded to a whole percent. Example with 2000 kcal: 151 g protein
                // gives 604 / 2000 = 30.2% → 30, 201 g carbs gives 804 → 40.2 → 40, and 65 g fat
                // gives 585 → 29.25 → 29.
                val proteinPercentage = ((plan.proteinGrams * 4) / plan.calories.toDouble() * 100.0).roundToLong()
                val carbPercentage = ((plan.carbsGrams * 4) / plan.calories.toDouble() * 100.0).roundToLong()
                // Compensate a rounding shortfall on the fat percentage
                var fatPercentage = ((plan.fatGrams * 9) / plan.calories.toDouble() * 100.0).roundToLong()
                // Adds a single point at most. In the example the sum 99 becomes 100, with fat at
                // 30. A total already at or above 100 is left unchanged.
                if (proteinPercentage + carbPercentage + fatPercentage < 100) {
                    fatPercentage++
                }
                view.setProteinPercentage(proteinPercentage)
                view.setCarbPercentage(carbPercentage)
                view.setFatPercentage(fatPercentage)

                val carbsColor = resourceRetriever.getColor(R.color.macro_color_carbohydrates)
                val proteinColor = resourceRetriever.getColor(R.color.macro_color_proteins)
                val fatsColor = resourceRetriever.getColor(R.color.macro_color_fats)
                // Colour order must match the value order below (carbs, protein, fat), because
                // each slice picks its colour by index.
                val colours = intArrayOf(carbsColor, proteinColor, fatsColor)
                val pieItems = listOf(
                    carbPercentage,
                    proteinPercentage,
                    fatPercentage
                ).mapIndexed { index, value ->
                    PieChartItem(value, colours[index])
                }

                view.setPieChartValues(pieItems)
                view.setDailyIntake(plan.calories)
                view.setGoalWeight(plan.goalWeight)
                // Goal date shown relative to the current time at day resolution, abbreviated and
                // including the year.
                view.setGoalDate(
                    DateUtils.getRelativeTimeSpanString(
                        plan.goalDate.toMillis(),
                        System.currentTimeMillis(),
                        DateUtils.DAY_IN_MILLIS,
                        DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_SHOW_YEAR
                    ).toString()
                )
            }
        }
    }
}

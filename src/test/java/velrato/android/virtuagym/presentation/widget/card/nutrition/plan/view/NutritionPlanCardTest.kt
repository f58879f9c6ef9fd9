package velrato.android.virtuagym.presentation.widget.card.nutrition.plan.view

import android.net.Uri
import android.os.Looper
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.foodplan.operation.InsertFoodPlans
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.DaggerDatabaseComponent
import velrato.android.virtuagym.presentation.screen.myplan.view.MyPlanActivity
import velrato.virtuagym.client.android.R

/**
 * The nutrition card of "my plan" shows the member's synced food plan;
 * a tap asks once, then leads to the food app (its store page, as it isn't installed).
 */
@RunWith(RobolectricTestRunner::class)
class NutritionPlanCardTest {

    @Test
    fun theCardShowsTheSyncedPlanAndLeadsToTheFoodApp() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setLong(12L, UserDetails.KEY_MEMBER_ID)
        val now = System.currentTimeMillis() / 1000
        // 100 g protein, 200 g carbs, 50 g fat: 1650 kcal, 24 % + 48 % + 27 %, the missing point goes to fat.
        // The daily targets travel in the plan's days, as the server sends them and the sync stores them.
        val plan = FoodPlan(remoteId = 5, userId = 7, name = "Lean", timestampStart = now - 86_400, timestampEnd = now + 86_400 * 30,
            content = """{"monday":{"protein":100,"carbs":200,"fat":50},"goal_weight":70}""")
        val insert = InsertFoodPlans(listOf(plan))
        DaggerDatabaseComponent.builder().applicationComponent(CommonInjector.applicationComponent()).build().inject(insert)
        runBlocking { insert.execute() }

        val myPlan = Robolectric.buildActivity(MyPlanActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val card = myPlan.requireViewById<NutritionPlanCard>(R.id.meal_card)
        fun text(id: Int) = card.requireViewById<TextView>(id).text.toString()
        assertEquals(listOf("24%", "48%", "28%", "1650"), listOf(R.id.protein_percentage, R.id.carb_percentage, R.id.fat_percentage, R.id.daily_intake).map(::text))

        card.requireViewById<android.view.View>(R.id.root_card_view).performClick()
        ShadowDialog.getLatestDialog().requireViewById<android.view.View>(velrato.android.features.common.R.id.ok_button).performClick()
        val store = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=velrato.virtuagym.foodtracker"), store.data)
    }
}

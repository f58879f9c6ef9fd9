/*
 * Checks NutritionHistoryItemJsonModel.hasData: a day with only a date set counts as empty, while
 * a single non-zero percentage, either protein or calories, counts as data.
 */
package velrato.android.virtuagym.presentation.widget.card.nutrition.history.model

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class NutritionHistoryItemJsonModelTest {

    @Test
    fun aDayWithOnlyADateHasNoData() {
        val item = NutritionHistoryItemJsonModel().apply { date = "2024-05-01" }

        assertFalse(item.hasData())
    }

    @Test
    fun anyNonZeroPercentageIsData() {
        assertTrue(NutritionHistoryItemJsonModel().apply { proteinsPerc = 12 }.hasData())
        assertTrue(NutritionHistoryItemJsonModel().apply { caloriesPerc = 80 }.hasData())
    }
}

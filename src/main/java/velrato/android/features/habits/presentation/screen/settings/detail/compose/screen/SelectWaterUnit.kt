/*
 * Applies the water unit chosen from the bottom sheet. It saves the unit's technical value in
 * preferences, updates the unit size in the view model state, and then hides and dismisses the
 * sheet.
 */
package velrato.android.features.habits.presentation.screen.settings.detail.compose.screen

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

import velrato.android.common.VelratoAppBase
import velrato.android.features.habits.domain.db.habitstreak.models.HabitWaterUnit
import velrato.android.features.habits.presentation.screen.settings.detail.compose.model.HabitSettingsDetailViewModel

@OptIn(ExperimentalMaterial3Api::class)
class SelectWaterUnit(
    private val viewModel: HabitSettingsDetailViewModel,
    private val units: Array<HabitWaterUnit>,
    private val index: Int,
    private val sheetState: SheetState,
) {
    suspend operator fun invoke() {
        // index must lie within units; otherwise an ArrayIndexOutOfBoundsException is thrown
        // before anything is stored.
        val selectedUnit = units[index]
        VelratoAppBase.getPrefs().put(
            "habit_water_unit",
            selectedUnit.technicalValue,
        )

        viewModel.setState(
            viewModel.state.value.copy(waterUnitSizeMl = selectedUnit.unitSizeMl),
        )

        sheetState.hide()
        viewModel.dismissBottomSheet()
    }
}

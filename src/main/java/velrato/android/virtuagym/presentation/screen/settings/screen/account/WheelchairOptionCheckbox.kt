/*
 * Builds a composable trailing checkbox that is checked only when the physical condition is
 * WHEELCHAIR and forwards every change to the supplied click action, discarding the new checked
 * value.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource

import velrato.android.common.R
import velrato.android.common.domain.model.physicalcondition.PhysicalCondition
import velrato.android.compose.components.TrailingCheckbox

internal fun wheelchairOptionCheckbox(
    state: SettingsAccountState,
    color: Color,
    onPhysicalConditionClicked: () -> Unit
): @Composable () -> Unit = {
    TrailingCheckbox(
        state.physicalCondition == PhysicalCondition.WHEELCHAIR,
        color,
        colorResource(R.color.body_text_large),
        remember(onPhysicalConditionClicked) { WheelchairCheckboxChanged(onPhysicalConditionClicked) }
    )
}

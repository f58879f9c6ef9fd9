/*
 * Draws a material Checkbox over circular backgrounds. When checked, it shows a green disc behind
 * a box filled with checkedColor and a white checkmark. When unchecked, it shows a white ring
 * around a light grey disc. The unchecked box colour is transparent, so the square outline does
 * not cover the circle.
 */
package velrato.android.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import velrato.android.compose.R as ui_R

@Composable
fun RoundedCheckBox(
  modifier: Modifier = Modifier,
  checked: Boolean,
  checkedColor: Color,
  onCheckedChange: ((Boolean) -> Unit)?,
) {
  // When checked, the clip comes before the background, so it fills the circle only.
  val checkBoxModifier = if (checked) {
    // The 2dp padding after the green fill leaves a green rim around the checkbox.
    modifier
      .clip(CircleShape)
      .background(colorResource(id = ui_R.color.material_green_500))
      .padding(2.dp)
  } else {
    // The 1dp inset, then a white circle, then 2dp padding form the white ring. A second clip then
    // bounds the grey inner disc.
    modifier
      .padding(1.dp)
      .clip(CircleShape)
      .background(colorResource(id = ui_R.color.white_x_engage))
      .padding(2.dp)
      .clip(CircleShape)
      .background(colorResource(id = ui_R.color.grey_x_light))
  }

  // The modifier is passed by position as the third argument, after checked and onCheckedChange.
  Checkbox(
    checked = checked,
    onCheckedChange = onCheckedChange,
    checkBoxModifier,
    colors = CheckboxDefaults.colors(
      checkedColor = checkedColor,
      uncheckedColor = colorResource(id = ui_R.color.transparent),
      checkmarkColor = Color.White,
    ),
  )
}

/*
 * Draws a single Text with the enter_something string resource in the charcoal preset colour; it
 * takes no parameters, so every call looks the same.
 */
package velrato.android.virtuagym.presentation.screen.profile.edit

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import velrato.android.virtuagym.R

@Composable
fun EditProfileLabel() {
    Text(
        text = stringResource(
            id = R.string.enter_something
        ),
        color = colorResource(id = R.color.fitness_grayscale_charcoal_preset)
    )
}

/*
 * Delegates straight to the shared TrailingIcon composable with no arguments.
 */
package velrato.android.virtuagym.presentation.screen.profile.edit

import androidx.compose.runtime.Composable

import velrato.android.compose.components.TrailingIcon

@Composable
fun EditProfileTrailingIcon() {
    TrailingIcon()
}

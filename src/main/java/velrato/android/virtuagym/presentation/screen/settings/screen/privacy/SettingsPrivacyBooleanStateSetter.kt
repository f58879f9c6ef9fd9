/*
 * Callback that writes each Boolean it receives into the wrapped MutableState, so composables
 * reading that state recompose.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import androidx.compose.runtime.MutableState

internal class SettingsPrivacyBooleanStateSetter(
    private val state: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        state.value = value
    }
}

/*
 * Callback that stores each received Boolean in the wrapped MutableState, which makes the
 * composables reading it recompose.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import androidx.compose.runtime.MutableState

internal class SettingsPrivacyOtherBooleanStateSetter(
    private val state: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        state.value = value
    }
}

/*
 * Function object that forwards each call unchanged to the wrapped lambda.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

internal class SettingsPrivacyCallbackAction(
    private val callback: () -> Unit,
) : () -> Unit {
    override fun invoke() = callback()
}

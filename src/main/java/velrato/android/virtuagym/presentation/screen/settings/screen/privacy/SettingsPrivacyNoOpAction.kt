/*
 * Shared stateless callback that does nothing, for slots that require a () -> Unit.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

internal object SettingsPrivacyNoOpAction : () -> Unit {
    override fun invoke() {}
}

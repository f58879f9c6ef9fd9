/*
 * A CardView that inflates its settings-card layout into itself on first access of binding and has
 * a SoftKeyboardController field-injected. It also declares SettingsCardItem, a marker interface
 * with no members, and SettingsCardInputItem as one implementation.
 */
package velrato.android.common.presentation.widget.settingscard.view

import android.content.Context
import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.features.common.databinding.WidgetSettingsCardBinding
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class SettingsCard protected constructor(context: Context) : CardView(context) {

    private val binding: WidgetSettingsCardBinding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetSettingsCardBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    /**
     * lateinit, so reading it before injection throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var softKeyboardController: SoftKeyboardController

    @StabilityInferred(parameters = 0)
    class SettingsCardInputItem : SettingsCardItem

    interface SettingsCardItem
}

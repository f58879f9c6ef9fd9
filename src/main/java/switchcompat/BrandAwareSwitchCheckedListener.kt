package switchcompat

import android.widget.CompoundButton
import velrato.android.common.presentation.widget.switchcompat.BrandAwareSwitch

/**
 * With [mode] 0 the check change is forwarded to all listeners registered on the [view];
 * otherwise the checked state is applied to the [view].
 */
class BrandAwareSwitchCheckedListener(val view: BrandAwareSwitch, val mode: Int) : CompoundButton.OnCheckedChangeListener {
    /**
     * Mode 0 only fans out to the view's listeners and never changes the checked state itself.
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (mode == 0) {
            view.listeners.forEach {
                // Each listener gets the original button, not the wrapping switch view.
                it.onCheckedChanged(button, isChecked)
            }
        } else {
            // Set the internal state.
            BrandAwareSwitch.applyCheckedState(view, isChecked)
        }
    }
}

/*
 * Passes only user-initiated slider changes to selectLevel, truncating the float value to an int
 * level.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.level.view

import com.google.android.material.slider.Slider

class LevelSliderListener(private val fragment: LevelIntakeFragment) : Slider.OnChangeListener {
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        if (fromUser) {
            fragment.selectLevel(value.toInt())
        }
    }
}

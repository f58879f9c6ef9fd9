/*
 * Colours the switch's thumb and track by its checked state. Init wires two
 * BrandAwareSwitchCheckedListener instances, one as the switch's own change listener and one at
 * the head of listeners, then paints the current state so it shows before any change.
 */
package velrato.android.common.presentation.widget.switchcompat

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.core.graphics.ColorUtils
import switchcompat.BrandAwareSwitchCheckedListener
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/**
 * Switch in the brand's accent color when on, grey when off. A check change goes to every
 * listener in [listeners], the first of which recolors the switch.
 */
class BrandAwareSwitch(context: Context, attrs: AttributeSet?) : SwitchCompat(context, attrs) {

    @Inject lateinit var accentColor: AccentColor

    /**
     * addOnCheckedChangeListener only appends here; a later call to setOnCheckedChangeListener
     * would replace the listener set in init.
     */
    val listeners: MutableList<CompoundButton.OnCheckedChangeListener> = mutableListOf()

    init {
        if (!isInEditMode) {
            CommonInjector.viewComponent(this).inject(this)
            listeners.add(BrandAwareSwitchCheckedListener(this, 1))
            setOnCheckedChangeListener(BrandAwareSwitchCheckedListener(this, 0))
            applyCheckedState(this, isChecked)
        }
    }

    fun addOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        listeners.add(listener)
    }

    companion object {
        private const val OFF_THUMB = 0xFFECECEC.toInt()
        private const val OFF_TRACK = 0x61000000

        /**
         * Reads accentColor, so pass only a switch that injection has filled.
         */
        fun applyCheckedState(view: BrandAwareSwitch, isChecked: Boolean) {
            val accent = view.accentColor.resolveColor()
            view.thumbTintList = ColorStateList.valueOf(if (isChecked) accent else OFF_THUMB)
            // When on, the track is the accent at alpha 0x80, about half opaque; when off, it is
            // black at alpha 0x61.
            view.trackTintList = ColorStateList.valueOf(
                if (isChecked) ColorUtils.setAlphaComponent(accent, 0x80) else OFF_TRACK
            )
        }
    }
}

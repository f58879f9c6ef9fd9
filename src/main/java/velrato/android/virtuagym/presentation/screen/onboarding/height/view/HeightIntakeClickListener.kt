package velrato.android.virtuagym.presentation.screen.onboarding.height.view

import android.view.View

/**
 * Mode 0 shows imperial input; any other value falls through to metric input.
 */
class HeightIntakeClickListener(private val fragment: HeightIntakeFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> fragment.showImperialInput()
            else -> fragment.showMetricInput()
        }
    }
}

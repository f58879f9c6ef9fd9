/*
 * Forwards a unit chip tap to the fragment: mode 0 switches to pounds, and any other mode switches
 * to kilograms.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.weight.view

import android.view.View

internal class UnitButtonClickListener(
	private val fragment: WeightIntakeFragment,
	private val mode: Int
) : View.OnClickListener {
	override fun onClick(view: View?) {
		when (mode) {
			0 -> fragment.switchToLbs()
			else -> fragment.switchToKg()
		}
	}
}

/*
 * Click listener whose action either closes the pro features screen (0) or, for any other value,
 * opens pro pricing through the presenter's view.
 */
package profeatures

import android.view.View
import velrato.android.common.presentation.screen.pro.features.view.ProFeaturesActivity

class ProFeaturesClickListener(val activity: ProFeaturesActivity, val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.presenter.view.finish()
            else -> activity.presenter.view.openProPricing()
        }
    }
}

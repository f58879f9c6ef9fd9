/*
 * Decides on each view resume whether to ask the user for an app review. When Google Play services
 * are available, it records the first launch time if none is stored and stops if the user has
 * already rated. For logged-in users, it shows the dialog after a 400 ms delay once the configured
 * number of days since that first launch has passed.
 */
package velrato.android.common.presentation.widget.dialog.rate

import android.content.Context

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.common.R

import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ReviewDialogPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var reviewDialogInteractor: ReviewDialogInteractor

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var userDetails: UserDetails

    fun onViewResumed(view: View) {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            val firstLaunch = reviewDialogInteractor.firstLaunch.getSeconds()
            // A stored value of zero seconds means no first launch has been recorded yet.
            if (firstLaunch == 0L) {
                val timestamp = Timestamp.now()
                reviewDialogInteractor.setFirstLaunch(timestamp)
            }

            val rateDone = reviewDialogInteractor.hasRated()

            if (rateDone) return

            if (userDetails.isLoggedIn()) {
                val firstLaunchCheck = reviewDialogInteractor.firstLaunch.getMillis()
                // Converts the day threshold to milliseconds. For example, 7 days adds 7 ×
                // 86400000 = 604800000 ms to the first launch time.
                val calculatedFirstLaunch = firstLaunchCheck + context.resources.getInteger(R.integer.rate_days_threshold) * 86400000L
                val currentTimestamp = System.currentTimeMillis()

                if (calculatedFirstLaunch < currentTimestamp) {
                    scope.launch {
                        delay(400)
                        view.showReviewDialog()
                    }
                }
            }
        }
    }

    interface View {
        fun showReviewDialog()
    }
}

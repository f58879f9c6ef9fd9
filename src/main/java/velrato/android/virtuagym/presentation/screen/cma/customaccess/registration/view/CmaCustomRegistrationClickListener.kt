/*
 * Routes a view click to the registration activity's presenter: action type 0 calls
 * onConfirmClicked, and any other value calls onCancelClicked.
 */
package velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.view

import android.view.View

class CmaCustomRegistrationClickListener(private val activity: CmaCustomRegistrationActivity, private val actionType: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        if (actionType == 0) {
            activity.presenter.onConfirmClicked()
        } else {
            activity.presenter.onCancelClicked()
        }
    }
}

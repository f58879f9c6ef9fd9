/*
 * Routes clicks in the professional profile editor to its presenter: kind 0 shows picker options,
 * kind 1 saves, and any other kind starts adding a product.
 */
package coach.professional.profile

import android.view.View
import velrato.android.coaching.domain.model.coachprofile.CoachProfileProduct
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.view.ProfessionalProfileEditorActivity

class ProfessionalProfileClickListener(
        val activity: ProfessionalProfileEditorActivity,
        val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                activity.presenter.view.showPickerOptions()
            }
            1 -> {
                activity.presenter.save()
            }
            else -> {
                activity.presenter.apply {
                    this.isAddingProduct = true
                    // The dialog starts from a blank product with an empty first field, a null
                    // second field and the currency sign read from the prefs key
                    // primary_club.currency_sign.
                    this.view.showAddProductDialog(CoachProfileProduct("", null, VelratoAppBase.prefs.getString("primary_club.currency_sign")))
                }
            }
        }
    }
}

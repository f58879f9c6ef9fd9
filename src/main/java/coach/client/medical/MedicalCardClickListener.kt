/*
 * Click handler for the medical card: kind 0 opens EditMedicalInfoActivity through the presenter's
 * navigator, while any other kind opens the stored medical info value as a URL through the
 * external action handler.
 */
package coach.client.medical

import android.content.Intent
import android.view.View
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.EditMedicalInfoActivity
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.MedicalCard

class MedicalCardClickListener(val card: MedicalCard, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                card.presenter.navigator.startIntent(Intent(card.presenter.navigator.activity, EditMedicalInfoActivity::class.java))
            }
            else -> {
                // With no medical info loaded, the click does nothing.
                if (card.presenter.medicalInfo != null) {
                    card.presenter.externalActionHandler.openUrl(card.presenter.medicalInfo!!.value)
                }
            }
        }
    }

}

/*
 * RxJava callback that stores loaded coach profile data on the header card presenter and refreshes
 * the matching view; kind selects between the profile and the product list.
 */
package coach.profileheader

import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.coaching.domain.model.coachprofile.CoachProfileProduct
import velrato.android.virtuagym.presentation.widget.card.coach.profileheader.presenter.CoachProfileHeaderCardPresenter
import rx.functions.Action1

class ProfileHeaderResultAction(
        val presenter: CoachProfileHeaderCardPresenter,
        val kind: Int
):Action1<Any> {
    override fun call(o: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 expects a CoachProfile; any other value type makes this cast throw
                // ClassCastException.
                presenter.coachProfile = o as CoachProfile
                presenter.updateProfileView()
            }
            else -> {
                presenter.products = o as ArrayList<CoachProfileProduct>
                presenter.updateProductsView()
            }
        }
    }

}

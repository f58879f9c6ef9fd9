/*
 * Fetches the club member credits of the signed-in user and pushes them to a View. loadCredits
 * runs in a coroutine on the Presenter's scope. It requests the credits using the user id and a
 * member id read from shared preferences. On success it sorts the list, stores it in credits and
 * hands it to the view. The view must be assigned before loadCredits is called because it is
 * lateinit.
 */
package velrato.android.virtuagym.presentation.widget.card.productscard.presenter

import velrato.android.coaching.domain.api.credit.requester.ClubMemberCreditApiRequester
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.coaching.domain.model.credit.ClubMemberCreditMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.mapResponseList
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject
import kotlinx.coroutines.launch

class HomeMeProductsCardPresenter @Inject constructor() : Presenter() {

    lateinit var view: View

    var credits: List<ClubMemberCredit> = emptyList()

    @Inject
    lateinit var apiRequester: ClubMemberCreditApiRequester

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var mapper: ClubMemberCreditMapper


    fun loadCredits() {
        scope.launch {
            // The loader appears only on a first load. On a reload the credits already shown stay
            // visible instead of being replaced by the loader.
            if (credits.isEmpty()) {
                view.showLoader()
            }

            try {
                val memberId = VelratoAppBase.prefs.sharedPreferences.getLong("member.member_id", 0L)
                val response = apiRequester.getClubMemberCredits(userDetails.getUserId(), memberId)
                if (response.isSuccessful) {
                    // Credits are sorted by trimmed name, ignoring case, with null names first.
                    // For example, null, " apple" and "Banana" come out in that order.
                    credits = response.mapResponseList(mapper).sortedWith(
                        compareBy(nullsFirst(String.CASE_INSENSITIVE_ORDER)) { it.name?.trim() }
                    )
                    view.hideLoader()
                    view.showCredits(credits)
                } else {
                    view.hideLoader()
                    view.showLoadError()
                }
            } catch (throwable: Throwable) {
                view.hideLoader()
                view.showLoadError()
            }
        }
    }

    @Inject
    lateinit var navigator: Navigator

    interface View {
        fun showCredits(credits: List<ClubMemberCredit>)
        fun showLoader()
        fun hideLoader()
        fun showLoadError()
        fun canViewCredits(): Boolean
    }
}

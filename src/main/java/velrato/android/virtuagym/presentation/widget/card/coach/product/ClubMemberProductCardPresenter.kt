/*
 * Loads the selected client's credits in the presenter's coroutine scope and reports to the view:
 * the loader on a first load, then either the sorted list or an error. The last successful list is
 * kept in credits, so later reloads skip the loader, and a failed reload leaves the kept list
 * unchanged. view must be set before reload runs.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.product

import velrato.android.coaching.domain.api.credit.requester.ClubMemberCreditApiRequester
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.coaching.domain.model.credit.ClubMemberCreditMapper
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.mapResponseList
import velrato.android.common.presentation.base.Presenter
import kotlinx.coroutines.launch
import javax.inject.Inject

/** The selected client's credits (products) on the coach's client account screen. */
class ClubMemberProductCardPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showCredits(credits: List<ClubMemberCredit>)
        fun showLoader()
        fun hideLoader()
        fun showLoadError()
    }

    lateinit var view: View

    @Inject
    lateinit var clubMemberCreditApiRequester: ClubMemberCreditApiRequester

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var clubMemberCreditMapper: ClubMemberCreditMapper

    /**
     * Empty until a load returns credits; unchanged when a reload fails.
     */
    var credits: List<ClubMemberCredit> = emptyList()

    fun reload() {
        scope.launch {
            // Only a first load, or one after an empty result, shows the loader; later reloads
            // refresh in place.
            if (credits.isEmpty()) {
                view.showLoader()
            }
            try {
                // The credits asked for are the selected client's, by its member id on the server.
                val client = coachClientRepository.findSelectedAsync()
                // A client with no remote id is requested with member id 0.
                val response = clubMemberCreditApiRequester.getClubMemberCredits(userDetails.getUserId(), client.remoteId ?: 0L)
                view.hideLoader()
                if (response.isSuccessful) {
                    // Sorted by trimmed name, ignoring case, with nameless credits first: null, "
                    // alpha" and "Beta" come out in that order.
                    credits = response.mapResponseList(clubMemberCreditMapper).sortedWith(
                        compareBy(nullsFirst(String.CASE_INSENSITIVE_ORDER)) { it.name?.trim() }
                    )
                    view.showCredits(credits)
                } else {
                    view.showLoadError()
                }
            } catch (throwable: Throwable) {
                view.hideLoader()
                view.showLoadError()
            }
        }
    }
}

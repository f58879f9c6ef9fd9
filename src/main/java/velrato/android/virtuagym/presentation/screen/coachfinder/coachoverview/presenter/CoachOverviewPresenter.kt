/*
 * loadCoaches fetches the ids of the member's connected coaches, then requests each coach's
 * profile in turn and hands the built items to the View, moving it between the loader, content,
 * empty and error states. It writes connectedCoachIds and coaches, which stay readable on the
 * presenter afterwards. view has to be set before loadCoaches runs, because it is called before
 * the network check.
 */
package velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.presenter

import android.widget.RelativeLayout
import kotlinx.coroutines.launch
import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester
import velrato.android.coaching.domain.api.coachprofile.requester.CoachProfileRequester
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.coaching.domain.model.coachprofile.CoachProfileMapper
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.model.CoachOverviewItem
import javax.inject.Inject

/**
 * The coach finder's overview: the coaches of the member's club, each marked selected when the
 * member is connected to the coach. The API lists a member's coaches by id and serves one coach
 * profile at a time, so the overview is built from those profiles. Offline or on a failed request
 * the error shows; no profiles show the empty state.
 */
class CoachOverviewPresenter @Inject constructor() : ScreenPresenter() {

    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var coachesRequester: ClubMemberCoachesRequester
    @Inject lateinit var coachProfileRequester: CoachProfileRequester

    lateinit var view: View

    var coaches: MutableList<CoachOverviewItem> = mutableListOf()
    var connectedCoachIds: ArrayList<Long> = ArrayList()

    fun loadCoaches() {
        // Clears an earlier empty state before any new outcome is shown.
        view.hideNoContent()
        if (!networkDetector.isConnected()) {
            view.showError()
            return
        }
        view.showLoader()
        scope.launch {
            try {
                // Copied into a new ArrayList so the field keeps its ArrayList type whatever list
                // the requester returns.
                connectedCoachIds = ArrayList(coachesRequester.getConnectedCoachIds(userDetails.getClubId(), userDetails.getMemberId()))
                // One request per id, run one after another; a response without a body or result
                // is dropped, so ids [4, 9] with no result for 9 give one item.
                coaches = connectedCoachIds.mapNotNull { coachId ->
                    val result = coachProfileRequester.getCoachProfileDetail(userDetails.getUserId(), coachId, true).body()?.result
                    result?.let { CoachOverviewItem(CoachProfileMapper.toCoachProfile(it)) }
                }.onEach { it.isSelected = connectedCoachIds.contains(it.coachProfile.memberId) }.toMutableList()
                view.hideLoader()
                if (coaches.isEmpty()) {
                    view.showNoContent()
                } else {
                    view.setCoaches(coaches)
                    view.showContent()
                }
            } catch (e: Throwable) {
                Logger.logException(e)
                view.hideLoader()
                view.showError()
            }
        }
    }

    interface View {
        fun showContent()
        fun setCoaches(coaches: MutableList<CoachOverviewItem>)
        fun showLoader()
        fun hideLoader()
        fun openCoachProfile(item: CoachProfile, layout: RelativeLayout, myConnectedCoachIds: ArrayList<Long>)
        fun showNoContent()
        fun showError()
        fun hideNoContent()
    }
}

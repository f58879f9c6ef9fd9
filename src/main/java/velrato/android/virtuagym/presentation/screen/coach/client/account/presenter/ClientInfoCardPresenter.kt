/*
 * Builds the navigation cards for the selected coaching client's account screen and hands them to
 * the view. The repository supplies the client, the resource retriever supplies fallback
 * subtitles, and the club features decide whether a visits card appears. The view and every
 * injected field are lateinit, so they must all be set before loadSelectedCoachClient runs, or
 * Kotlin throws on first access.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.account.presenter

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem
import javax.inject.Inject
import kotlinx.coroutines.launch

class ClientInfoCardPresenter @Inject constructor(
) : Presenter() {

    interface View {
        fun showCards(items: List<NavigationCardItem>)
    }

    lateinit var view: View

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * Runs in the presenter's coroutine scope. When no client is selected the lookup yields null,
     * the let block is skipped and showCards is never called, so the view keeps what it showed
     * before.
     */
    fun loadSelectedCoachClient() {
        scope.launch {
            coachClientRepository.findSelectedAsync()?.let { client ->

                val items = mutableListOf<NavigationCardItem>()

                items.add(NavigationCardItem(
                    R.drawable.ic_account,
                    R.string.general_info,
                    customSubtitle = "${client.firstName} ${client.lastName}",
                    type = "general_info_type"))

                // takeIf turns an empty address into null, so null and "" both fall back to the
                // localized placeholder; an address of "" shows the no-address text rather than a
                // blank subtitle.
                val addressString = client.address?.takeIf { it.isNotEmpty() } ?: resourceRetriever.getString(R.string.no_address_info_available)
                items.add(NavigationCardItem(
                    R.drawable.ic_address_home,
                    R.string.address_details,
                    customSubtitle = addressString,
                    type = "address_info_type"))

                val bankDetailsString = client.bankDetails?.takeIf { it.isNotEmpty() } ?: resourceRetriever.getString(R.string.no_bankdetails_info_available)
                items.add(NavigationCardItem(
                    R.drawable.ic_visa,
                    R.string.bank_details,
                    customSubtitle = bankDetailsString,
                    type = "bank_details_type"))

                // The list holds four cards, or five when check-in is enabled, with advanced info
                // always last.
                if (clubFeatures.isCheckinEnabled()) {
                    items.add(NavigationCardItem(R.drawable.ic_checked, R.string.visits, type = "visits_type"))
                }

                items.add(NavigationCardItem(R.drawable.ic_advanced_info, R.string.advanced_info, type = "advanced_info_type"))

                view.showCards(items)
            }
        }
    }

    companion object
}

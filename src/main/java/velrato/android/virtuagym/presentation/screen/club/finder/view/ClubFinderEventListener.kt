package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Intent
import android.location.Geocoder
import android.view.View
import com.google.android.gms.maps.model.LatLng
import velrato.android.common.domain.api.club.jsonmodel.ClubV1JsonModel
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.club.detail.view.ClubDetailActivity
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.ClubFinderListItem
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.ClubFinderSearchDialog

/**
 * Handles one of the club finder's bus events, by kind: 0 a search (the map flies to the searched
 * place with the chosen services), 1 a state change, 2 a club picked in the list, 3 a popped back
 * stack, 4 a tap on the footer (the selected club's detail), 5 the footer dragged up (the list).
 */
class ClubFinderEventListener(private val activity: ClubFinderActivity, private val kind: Int) : (Any) -> Unit {

    override fun invoke(event: Any) {
        when (kind) {
            0 -> onSearch(event as ClubFinderSearchDialog.SearchResult)
            // The toolbar belongs to the list state (1); the map states keep it hidden.
            1 -> activity.binding.toolbar.visibility = if (event == 1) View.VISIBLE else View.GONE
            2 -> openClubDetail((event as ClubFinderListItem).jsonModel)
            3 -> if (event == 0) ClubFinderAnimatorHandler.getInstance().collapse()
            4 -> {
                val selected = activity.selectedMarker?.position ?: return
                activity.visibleMarkers.firstOrNull { it.position == selected }?.let { openClubDetail(it.club) }
            }
            5 -> ClubFinderAnimatorHandler.getInstance().listLayout?.let { list ->
                AnimatorSet().apply {
                    duration = 400L
                    play(list.getToTopAnimator())
                    addListener(ClubFinderAnimatorHandler.StateChangeListener(1))
                }.start()
            }
        }
    }

    private fun onSearch(result: ClubFinderSearchDialog.SearchResult) {
        activity.servicesKeys.clear()
        activity.servicesKeys.addAll(result.serviceIds)
        activity.resetSelectedMarker()
        val address = try {
            @Suppress("DEPRECATION")
            Geocoder(activity).getFromLocationName(result.searchValue, 1)?.firstOrNull()
        } catch (e: Exception) {
            Logger.log(e)
            null
        }
        if (address == null) {
            // Nothing found: the services still filter the visible region.
            activity.refreshClubsInRegion()
            return
        }
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 0L
            addListener(SearchClickedAnimatorListener(activity, LatLng(address.latitude, address.longitude)))
        }.start()
    }

    private fun openClubDetail(club: ClubV1JsonModel) {
        val clubDetailItem = activity.clubDetailItemMapper.map(club)
        clubDetailItem.isCurrentClub = false
        val intent = Intent(activity, ClubDetailActivity::class.java)
        intent.putExtra("extra_club_id", clubDetailItem)
        intent.putExtra("extra_is_from_club_switcher", true)
        activity.navigator.startActivityForResultWithTransition(intent, 24, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }
}

/*
 * Fills the club card from the user's primary club and decides how the card behaves. init
 * subscribes to the repository lookup and, when a club arrives, pushes its icon, branding colour,
 * name and today's hours into the view, or hides the card if there is none. Still inside init, it
 * then sets clickability from the club features and chooses between the switch prompt and the
 * no-club state from the user's club count. The view must be assigned before init is called, and
 * the lookup's subscription is kept in subscriptions.
 */
package velrato.android.virtuagym.presentation.screen.home.me.view.club

import android.text.TextUtils

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.club.ClubOpeningPeriodHandler
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.async
import velrato.android.common.extensions.subscribeOnResult
import velrato.android.virtuagym.presentation.navigation.Navigator

import javax.inject.Inject

import rx.subscriptions.CompositeSubscription

class AccountClubViewPresenter @Inject constructor() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubRepository: ClubRepository

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * Assigned by AccountClubView.startPresenter; reading it before that throws.
     */
    lateinit var view: AccountClubView

    val subscriptions = CompositeSubscription()

    fun init() {
        subscriptions.add(
            clubRepository.findPrimaryClub()
                .async()
                .subscribeOnResult {
                    // A null primary club hides the whole card, and none of the setters run.
                    if (it != null) {
                        // The square logo is preferred over the regular one when present
                        var url = it.logo ?: ""
                        if (!TextUtils.isEmpty(it.logoSquare)) {
                            url = it.logoSquare ?: ""
                        }
                        view.setIcon(url)
                        view.setIconBackgroundColor(primaryColor.resolveColor())
                        view.setName(it.name)

                        // Built from this club's opening periods; an empty result makes the view
                        // hide the hours row.
                        val clubOpeningPeriodHandler = ClubOpeningPeriodHandler(it.openingPeriods)
                        view.setOpeningHours(clubOpeningPeriodHandler.getOpeningHoursForToday())
                    } else {
                        view.hide()
                    }
                }
        )
        // These click and prompt steps do not wait for the club lookup above to deliver.
        if (clubFeatures.isFreemiumCoaching()) {
            view.disableClick()
        } else {
            view.enableClick()
        }

        // No club or exactly one club shows the no-club state, while two or more (for example
        // clubs.size 2) show the switch prompt.
        if (!userDetails.hasClub()) {
            view.showNoClubInfo()
        } else {
            if (userDetails.clubs.size > 1) {
                view.showSwitchClubPrompt()
            } else {
                view.showNoClubInfo()
            }
        }
    }

    /**
     * Implemented by the card widget; every call made from init goes through this contract.
     */
    interface AccountClubView {
        val canAccessClub: Boolean
        fun setIcon(url: String)
        fun setIconBackgroundColor(color: Int)
        fun setName(name: String)
        fun setOpeningHours(openingHours: String)
        fun showNoClubInfo()
        fun showSwitchClubPrompt()
        fun enableClick()
        fun disableClick()
        fun hide()
    }
}

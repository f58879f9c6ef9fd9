package velrato.android.virtuagym.presentation.screen.onboarding.presenter

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

/**
 * Where the app goes once the intake is done: to the Pro free-trial offer, or home.
 */
class PostIntakeNavigator @Inject constructor() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var habitInteractor: HabitInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var permissionChecker: PermissionChecker

    /**
     * With [offerTrial], a user without Pro is shown the Pro intake, where the store decides on the
     * trial; a Pro user, or a call without the offer, goes home.
     */
    fun activateFreeTrial(offerTrial: Boolean) {
        if (offerTrial && !userDetails.isPro()) {
            navigator.openProIntake()
        } else {
            navigator.openHome()
        }
    }
}

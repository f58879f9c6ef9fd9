/*
 * Holds the state for the coach basic-info registration step: injected club features, new-coach
 * bus and user details, plus a nullable view reference. The view reads field text and shows errors
 * through the View interface. The companion constants give the maximum name lengths that the
 * fragment uses for its input filters.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.basicinfo.presenter

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import javax.inject.Inject

class RegisterCoachBasicInfoPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var newCoachBus: RegisterNewCoachBus
    @Inject lateinit var userDetails: UserDetails

    /**
     * Stays null until the fragment assigns itself in onViewCreated, so the presenter cannot reach
     * the screen before then.
     */
    var view: View? = null

    /**
     * Getters return the raw field text, and each show method marks one field as invalid.
     */
    interface View {
        fun showFirstNameError()
        fun showLastNameError()
        fun showBusinessNameError()
        fun showPhoneError()

        fun getFirstName(): String
        fun getLastName(): String
        fun getBusinessName(): String
        fun getPhone(): String
    }

    companion object {
        const val MAX_FIRST_NAME_LENGTH = 25
        const val MAX_LAST_NAME_LENGTH = 35
        const val MAX_BUSINESS_NAME_LENGTH = 50
    }
}

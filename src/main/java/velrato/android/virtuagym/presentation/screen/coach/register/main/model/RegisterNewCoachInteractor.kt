package velrato.android.virtuagym.presentation.screen.coach.register.main.model

import velrato.android.common.domain.access.email.EmailAccessRequester
import velrato.android.common.domain.api.user.requester.UserRequesterRepository
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.virtuagym.domain.api.portal.requester.PortalRequester
import velrato.android.virtuagym.domain.preload.FitnessPreloader
import javax.inject.Inject

/**
 * The requests of a new coach's sign-up: the account (email access), the user and the coach's
 * portal, then the preload of the new account's data.
 */
class RegisterNewCoachInteractor @Inject constructor() {

    @Inject
    lateinit var emailAccessRequester: EmailAccessRequester

    @Inject
    lateinit var userRequesterRepository: UserRequesterRepository

    @Inject
    lateinit var fitnessPreloader: FitnessPreloader

    @Inject
    lateinit var portalRequester: PortalRequester

    @Inject
    lateinit var userMapper: UserMapper
}

package velrato.android.virtuagym.presentation.screen.access.model

import velrato.android.common.domain.access.email.EmailAccessRequester
import velrato.android.common.domain.access.vg_oauth.VgOauthAccessRequester
import velrato.android.virtuagym.domain.preload.FitnessPreloader
import javax.inject.Inject

/** What the access screen logs in and signs up with, and the preloader it runs before. */
class AccessModel @Inject constructor() {

    @Inject
    lateinit var emailAccessRequester: EmailAccessRequester

    @Inject
    lateinit var vgOauthAccessRequester: VgOauthAccessRequester

    @Inject
    lateinit var fitnessPreloader: FitnessPreloader

    val preloader: FitnessPreloader
        get() = fitnessPreloader
}

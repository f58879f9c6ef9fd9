package velrato.android.features.heartrate.presentation.widget

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

/** The web page screen of the heart-rate (fitzone) pages, with the user's club and navigation. */
class FitzoneWebPageActivity : WebPageActivity() {

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var navigator: Navigator
}

package velrato.android.virtuagym.presentation.screen.coach.home.view

import android.app.Activity
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import javax.inject.Inject

class CoachHomeScreenTabsInteractor @Inject constructor() {

    @Inject
    lateinit var activity: Activity

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * These start as null, and tabItems starts empty; nothing in this class fills them.
     */
    var firstTab: BottomNavigationItem? = null
    var secondTab: BottomNavigationItem? = null
    var thirdTab: BottomNavigationItem? = null
    var fourthTab: BottomNavigationItem? = null
    var fifthTab: BottomNavigationItem? = null

    /**
     * A mutable list held by the interactor, so callers that add to it share the same instance.
     */
    val tabItems = ArrayList<BottomNavigationItem>()
}

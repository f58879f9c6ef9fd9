package velrato.android.virtuagym.presentation.screen.home.custom.model

import rx.Single
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenHeaderItem.BackgroundType
import javax.inject.Inject

/**
 * The custom home screen that the primary club sets up; its colours and background come from the
 * "primary_club." preferences the club sync stores.
 */
class CustomHomeScreenClubInteractor @Inject constructor() {

    val primaryColor = PrimaryColor { PrimaryColor.resolveGradientStartColor(VelratoAppBase.getInstance()) }

    fun loadItems(): Single<List<ListItem>> = Single.fromCallable {
        val prefs = VelratoAppBase.getPrefs()
        val header = if (prefs.getBoolean("primary_club.use_background_image", false)) {
            CustomHomeScreenHeaderItem(BackgroundType.NONE)
        } else {
            CustomHomeScreenHeaderItem(BackgroundType.COLOR)
        }
        listOf<ListItem>(header)
    }
}

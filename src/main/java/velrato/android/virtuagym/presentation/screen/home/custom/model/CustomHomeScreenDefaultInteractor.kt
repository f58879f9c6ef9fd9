package velrato.android.virtuagym.presentation.screen.home.custom.model

import rx.Single
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenHeaderItem.BackgroundType
import javax.inject.Inject

/**
 * The home screen of a club without custom home screen settings: the primary-colour header on the
 * club's gradient colour.
 */
class CustomHomeScreenDefaultInteractor @Inject constructor() {

    val primaryColor = PrimaryColor { PrimaryColor.resolveGradientStartColor(VelratoAppBase.getInstance()) }

    fun loadItems(): Single<List<ListItem>> = Single.fromCallable {
        listOf<ListItem>(CustomHomeScreenHeaderItem(BackgroundType.COLOR))
    }
}

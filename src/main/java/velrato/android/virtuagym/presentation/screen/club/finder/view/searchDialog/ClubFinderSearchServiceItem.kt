/*
 * Builds the view model for one club service from its JSON model, deriving the icon URL and
 * holding the mutable selection flag.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog

import velrato.android.common.domain.api.club.jsonmodel.ClubServiceJsonModel
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject

class ClubFinderSearchServiceItem(model: ClubServiceJsonModel) {
    @Inject lateinit var platformUrl: PlatformUrl

    val serviceId: String
    val iconUrl: String
    val text: String
    var selected = false

    init {
        // Injection must come first, because the icon URL below reads platformUrl.
        Injector.getApplicationComponent().inject(this)
        serviceId = model.serviceId
        iconUrl = String.format("%s/images/club_services/%s", platformUrl.getBaseUrl(), model.icon)
        text = model.text
    }
}

/*
 * Holds the club detail screen's data: contact details always, plus opening hours, location and
 * services only when present. It is Serializable so it can travel as an intent extra.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.model

import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.location.ClubLocationItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.openinghours.ClubOpeninghoursItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.services.ClubServicesItem

import java.io.Serializable

data class ClubDetailItem(
    val clubId: Long,
    val contact: ClubContactItem,
    val openingHours: ClubOpeninghoursItem?,
    val location: ClubLocationItem?,
    val services: ClubServicesItem?,
) : Serializable {
    /**
     * Defaults to true. isCurrentClub reads and writes this same field, inverted.
     */
    var enabled: Boolean = true

    /** The member's own club can't be added again: the finder's flag for [enabled], inverted. */
    var isCurrentClub: Boolean
        get() = !enabled
        set(value) {
            enabled = !value
        }
}

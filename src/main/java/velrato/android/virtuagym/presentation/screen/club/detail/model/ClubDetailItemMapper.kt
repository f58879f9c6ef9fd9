/*
 * Turns club data into a ClubDetailItem for the detail screen. fromClub first copies a stored Club
 * into a ClubV1JsonModel, so both sources go through the same map() path. map() picks a logo URL,
 * parses the header colour and checks whether this is the user's active schedule club. It then
 * builds the optional opening hours, location and services sections, leaving each null when its
 * source data is missing or unusable. The injected fields must be set before either method runs.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.model

import android.graphics.Color

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.club.jsonmodel.ClubLocationJsonModel
import velrato.android.common.domain.api.club.jsonmodel.ClubV1JsonModel
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.openingperiod.ClubOpeningPeriod
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.location.ClubLocationItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.openinghours.ClubOpeninghoursItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.services.ClubServiceItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.services.ClubServicesItem

import javax.inject.Inject

class ClubDetailItemMapper @Inject constructor() {

    @Inject internal lateinit var platformUrl: PlatformUrl
    @Inject internal lateinit var clubFeatures: ClubFeatures
    @Inject internal lateinit var imageLoader: ImageLoader
    @Inject internal lateinit var userMapper: UserMapper
    @Inject internal lateinit var userDetails: UserDetails

    /**
     * The stored club, read through the same mapping as the API's club: its location column
     * holds "lat,lng" and its gradient start colour becomes the hex that map() parses.
     */
    fun fromClub(club: Club): ClubDetailItem = map(
        ClubV1JsonModel().apply {
            clubId = club.id
            name = club.name
            email = club.email
            website = club.website
            phone = club.phone
            fbPage = club.facebookPage
            logo = club.logo
            printLogo = club.printLogo
            // Formats the colour as at least eight upper-case hex digits, e.g. 0x336699 becomes
            // 00336699, which map() prefixes with # for Color.parseColor.
            gradientLight = club.gradientStart?.let { String.format("%08X", it) }
            formattedAddress = club.formattedAddress
            // Only a value that splits into exactly two comma parts gives a location: "52.37,
            // 4.89" becomes lat 52.37 and lng 4.89 after trimming. Anything else leaves
            // gpsLocation null.
            gpsLocation = club.location?.split(",")?.takeIf { it.size == 2 }?.let { latLng ->
                ClubLocationJsonModel().apply {
                    lat = latLng[0].trim()
                    lng = latLng[1].trim()
                }
            }
            openingPeriods = club.openingPeriods
            openingNotes = club.hoursNotes
            services = club.services
        },
    )

    fun map(club: ClubV1JsonModel): ClubDetailItem {
        // An empty print logo counts as missing, so the regular logo is used instead. With
        // neither, imageUrl stays null.
        val logo = club.printLogo?.takeUnless(String::isEmpty) ?: club.logo
        val imageUrl = logo?.let { imageLoader.getImageUrl(logo, ImageQualityPath.CLUB_IMAGE_300_120) }

        // A null or malformed gradientLight makes parseColor throw (a null one becomes "#null").
        // The error is logged and the contact item gets a null colour instead of failing the whole
        // mapping.
        val hex = try {
            Color.parseColor("#${club.gradientLight}")
        } catch (e: Exception) {
            Logger.log("Color : ${club.gradientLight}")
            Logger.logException(e)
            null
        }

        // True only when schedule features are enabled and this club is the user's active club.
        val isMainClubForSchedule = clubFeatures.hasScheduleType() && userDetails.getActiveClubId() == club.clubId
        val contactItem = ClubContactItem(
            club.clubId,
            club.name,
            imageUrl,
            hex,
            club.email,
            club.website,
            club.phone,
            club.fbPage,
            isMainClubForSchedule,
        )

        // A null or empty period list yields no opening hours section rather than an empty one.
        val openingHoursItem =
            club.openingPeriods?.takeIf {
                it.isNotEmpty()
            }?.let { periods ->
                ClubOpeninghoursItem(
                    periods.map { ClubOpeningPeriod(it.day, it.start, it.end) }.toMutableList(),
                    club.openingNotes,
                )
            }

        // Coordinates that don't parse as doubles drop the whole location section; a missing
        // address becomes an empty string.
        val location = club.gpsLocation?.let { loc ->
            try {
                val lat = loc.lat.toDouble()
                val lng = loc.lng.toDouble()
                ClubLocationItem(
                    club.name,
                    club.formattedAddress.orEmpty(),
                    lat to lng,
                )
            } catch (e: Exception) {
                null
            }
        }

        val services = club.services?.takeIf {
            it.isNotEmpty()
        }?.let { services ->
            val path = "${platformUrl.getBaseUrl()}/images/club_services/"
            ClubServicesItem(ArrayList(services.map { ClubServiceItem("$path${it.icon}", it.text) }))
        }

        return ClubDetailItem(club.clubId, contactItem, openingHoursItem, location, services)
    }
}

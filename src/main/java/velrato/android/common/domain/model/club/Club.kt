package velrato.android.common.domain.model.club

import velrato.android.common.domain.api.club.jsonmodel.ClubOpeningPeriodJsonModel
import velrato.android.common.domain.api.club.jsonmodel.ClubServiceJsonModel
import velrato.android.common.domain.api.qrcode.QrCodeProvider
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.domain.model.club.feature.ClubFeature
import velrato.android.common.domain.model.clubsubscribedcontent.SubscribedContent

/**
 * A club of the user, as the club table stores it (ClubTable's columns), with its features,
 * the content it subscribes to and its custom home screen once those are loaded. Colours are
 * ARGB ints; null when the club has none.
 */
class Club(
    var id: Long = 0L,
    var superclubId: Long? = null,
    var urlId: String? = null,
    var name: String = "",
    var domain: String = "",
    var description: String? = null,
    var logo: String? = null,
    /** A square variant of [logo]; null or empty where the club has none. */
    var logoSquare: String? = null,
    var printLogo: String? = null,
    var logoBg: String? = null,
    var colour: Int? = null,
    var gradientStart: Int? = null,
    var gradientEnd: Int? = null,
    var accentColor: Int? = null,
    var classesLink: String? = null,
    var infoLink: String? = null,
    var facebookPage: String? = null,
    var proLink: String? = null,
    var openingPeriods: List<ClubOpeningPeriodJsonModel> = emptyList(),
    var hoursNotes: String? = null,
    var website: String? = null,
    var email: String? = null,
    var location: String? = null,
    var streetName: String? = null,
    var streetNr: String? = null,
    var zipcode: String? = null,
    var formattedAddress: String? = null,
    var countryCode: String? = null,
    var currencySign: String? = null,
    var phone: String? = null,
    var mapImg: String? = null,
    var clubInfoCoverImage: String? = null,
    var city: String? = null,
    var lang: String? = null,
    var androidApplicationId: String? = null,
    var iosAppId: String? = null,
    var portalGroupId: Int? = null,
    var services: List<ClubServiceJsonModel> = emptyList(),
    var affiliateShopLink: String? = null,
    var isNonfitness: Boolean = false,
    var isFreemiumCoaching: Boolean = false,
    var coachMembership: CoachMembership? = null,
    var qrCodeProvider: QrCodeProvider? = null,
    var clubFeatures: List<ClubFeature>? = null,
    var subscribedContents: List<SubscribedContent> = emptyList(),
    var customHomeScreenSettings: CustomHomeScreenSettings? = null,
    /** The club's notice for its members, and a custom one that replaces it when set (QR check-in screen). */
    var notice: String? = null,
    var customNotice: String? = null,
) {

    /** The club's Facebook page. */
    val facebook: String? get() = facebookPage

    var features: List<ClubFeature>?
        get() = clubFeatures
        set(value) {
            clubFeatures = value
        }
}

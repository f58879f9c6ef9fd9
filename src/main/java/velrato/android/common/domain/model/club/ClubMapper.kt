/*
 * Builds a Club from one row of the club table. Most columns go straight to a field of the same
 * meaning. Colours and other integers are read as nullable longs and narrowed to Int. The opening
 * periods and services are parsed from JSON text with Moshi, and the coach membership is rebuilt
 * from a stored tier name and client limit. Features, subscribed contents, the custom home screen
 * and the square logo are not read here and keep their defaults.
 */
package velrato.android.common.domain.model.club

import android.database.Cursor
import com.squareup.moshi.Types
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.api.club.jsonmodel.ClubOpeningPeriodJsonModel
import velrato.android.common.domain.api.club.jsonmodel.ClubServiceJsonModel
import velrato.android.common.domain.api.qrcode.QrCodeProvider
import velrato.android.common.domain.db.club.ClubTable
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import velrato.android.common.domain.util.MoshiInstance
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Clubs from the club table. The opening periods and services are stored there as JSON (see
 * ReplaceClubs); a column that can't be read gives an empty list.
 */
class ClubMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<Club> {

    /**
     * This field is filled when the Dagger graph injects this mapper. The default instance means a
     * mapper built by hand still has one.
     */
    @JvmField
    @Inject
    var clubFeatureMapper: ClubFeatureMapper = ClubFeatureMapper()

    @JvmField
    var subscribedContentMapper: ClubSubscribedContentMapper = ClubSubscribedContentMapper()

    /**
     * Starts as the same instance as subscribedContentMapper. Assigning either field later does
     * not change the other.
     */
    @JvmField
    var clubSubscribedContentMapper: ClubSubscribedContentMapper = subscribedContentMapper

    /**
     * Each field reads its column by name. A NULL text column gives null, except name and domain,
     * which become empty strings. An empty QR code provider name counts as none, so fromName only
     * ever receives a non-empty name.
     */
    override fun fromCursor(cursor: Cursor): Club = Club(
        id = CursorHelper.getLong(cursor, ClubTable.idColumn),
        superclubId = CursorHelper.getLongOrNull(cursor, ClubTable.superclubIdColumn),
        urlId = CursorHelper.getString(cursor, ClubTable.urlIdColumn),
        name = CursorHelper.getString(cursor, ClubTable.nameColumn).orEmpty(),
        domain = CursorHelper.getString(cursor, ClubTable.domainColumn).orEmpty(),
        description = CursorHelper.getString(cursor, ClubTable.descriptionColumn),
        logo = CursorHelper.getString(cursor, ClubTable.logoColumn),
        printLogo = CursorHelper.getString(cursor, ClubTable.printLogoColumn),
        logoBg = CursorHelper.getString(cursor, ClubTable.logoBgColumn),
        colour = intOrNull(cursor, ClubTable.colourColumn),
        gradientStart = intOrNull(cursor, ClubTable.gradientStartColumn),
        gradientEnd = intOrNull(cursor, ClubTable.gradientEndColumn),
        accentColor = intOrNull(cursor, ClubTable.accentColorColumn),
        classesLink = CursorHelper.getString(cursor, ClubTable.classesLinkColumn),
        infoLink = CursorHelper.getString(cursor, ClubTable.infoLinkColumn),
        facebookPage = CursorHelper.getString(cursor, ClubTable.facebookPageColumn),
        proLink = CursorHelper.getString(cursor, ClubTable.proLinkColumn),
        openingPeriods = jsonList(CursorHelper.getString(cursor, ClubTable.hoursColumn), ClubOpeningPeriodJsonModel::class.java),
        hoursNotes = CursorHelper.getString(cursor, ClubTable.hoursNotesColumn),
        website = CursorHelper.getString(cursor, ClubTable.websiteColumn),
        email = CursorHelper.getString(cursor, ClubTable.emailColumn),
        location = CursorHelper.getString(cursor, ClubTable.locationColumn),
        streetName = CursorHelper.getString(cursor, ClubTable.streetNameColumn),
        streetNr = CursorHelper.getString(cursor, ClubTable.streetNrColumn),
        zipcode = CursorHelper.getString(cursor, ClubTable.zipcodeColumn),
        formattedAddress = CursorHelper.getString(cursor, ClubTable.formattedAddressColumn),
        countryCode = CursorHelper.getString(cursor, ClubTable.countryCodeColumn),
        currencySign = CursorHelper.getString(cursor, ClubTable.currencySignColumn),
        phone = CursorHelper.getString(cursor, ClubTable.phoneColumn),
        mapImg = CursorHelper.getString(cursor, ClubTable.mapImgColumn),
        clubInfoCoverImage = CursorHelper.getString(cursor, ClubTable.clubInfoCoverImageColumn),
        city = CursorHelper.getString(cursor, ClubTable.cityColumn),
        lang = CursorHelper.getString(cursor, ClubTable.langColumn),
        androidApplicationId = CursorHelper.getString(cursor, ClubTable.androidApplicationIdColumn),
        iosAppId = CursorHelper.getString(cursor, ClubTable.iosAppIdColumn),
        portalGroupId = intOrNull(cursor, ClubTable.portalGroupIdColumn),
        services = jsonList(CursorHelper.getString(cursor, ClubTable.servicesColumn), ClubServiceJsonModel::class.java),
        affiliateShopLink = CursorHelper.getString(cursor, ClubTable.affiliateShopLinkColumn),
        isNonfitness = CursorHelper.getBoolean(cursor, ClubTable.isNonfitnessColumn),
        isFreemiumCoaching = CursorHelper.getBoolean(cursor, ClubTable.isFreemiumCoachingColumn),
        coachMembership = coachMembership(
            CursorHelper.getString(cursor, ClubTable.coachMembershipTypeColumn),
            intOrNull(cursor, ClubTable.coachMembershipMaxClientsColumn),
        ),
        qrCodeProvider = CursorHelper.getString(cursor, ClubTable.qrCodeProviderColumn)
            ?.takeIf { it.isNotEmpty() }?.let { QrCodeProvider.fromName(it) },
    )

    /**
     * Null stays null. A value outside the Int range keeps only its low 32 bits: a colour stored
     * as 4294901760 (0xFFFF0000) comes back as the ARGB int -65536.
     */
    private fun intOrNull(cursor: Cursor, column: String): Int? = CursorHelper.getLongOrNull(cursor, column)?.toInt()

    /** The membership of a stored tier name; null when none is stored or it names no tier. */
    private fun coachMembership(type: String?, maxClients: Int?): CoachMembership? {
        // The tier is matched by either its short name or its store product id, so "silver" and
        // "virtuagym.coaching.subscription.silver.month" both give SILVER. A null or unknown name
        // matches no tier, because every tier has non-null names.
        val tier = CoachMembership.Type.entries.firstOrNull { it.simpleName == type || it.androidTechnicalName == type }
            ?: return null
        // With no stored limit the tier's own limit applies, so "silver" with a NULL limit gives
        // 25 clients. The id is left at the tier's product id.
        return CoachMembership(tier, maxClients ?: tier.maxClients)
    }

    private fun <T> jsonList(json: String?, type: Class<T>): List<T> {
        // A NULL or empty column skips parsing altogether.
        if (json.isNullOrEmpty()) return emptyList()
        return try {
            // Moshi needs the full List<T> type to build the adapter. fromJson gives null for the
            // JSON literal null, and orEmpty turns that into an empty list.
            MoshiInstance.moshi.adapter<List<T>>(Types.newParameterizedType(List::class.java, type)).fromJson(json).orEmpty()
        } catch (e: Exception) {
            Logger.logException(e)
            emptyList()
        }
    }
}

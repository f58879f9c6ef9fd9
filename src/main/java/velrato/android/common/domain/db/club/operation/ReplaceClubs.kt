/*
 * Stores each given club as a new row in the club table: any row with the same id is deleted, then
 * a row built from the club's fields is inserted. Opening periods and services are turned into
 * JSON with the shared Moshi instance. Boolean flags become 1/0 integers. The coach membership
 * columns are only filled in when the club has a membership.
 */
package velrato.android.common.domain.db.club.operation

import android.content.ContentValues
import com.squareup.moshi.Types
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.domain.api.club.jsonmodel.ClubOpeningPeriodJsonModel
import velrato.android.common.domain.api.club.jsonmodel.ClubServiceJsonModel
import velrato.android.common.domain.db.club.ClubTable
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubMapper
import velrato.android.common.domain.util.MoshiInstance
import velrato.android.logging.Logger
import javax.inject.Inject

class ReplaceClubs(clubs: List<Club>) : AsyncDatabaseListTransaction<Club>(clubs) {

    @Inject lateinit var mapper: ClubMapper

    /**
     * Returns 1 when the insert produced a row and 0 when it failed; the result of the preceding
     * delete is not counted.
     */
    override fun processItem(item: Club): Int {
        val tableName = ClubTable.tableName
        val clubIdColumn = ClubTable.idColumn
        val clubId = item.id

        // Deleting by id before inserting acts as an upsert keyed on the club id; a club that is
        // not stored yet simply has nothing to delete.
        database.delete(tableName, AsyncDatabaseOperation.whereEquals(clubIdColumn, clubId), AsyncDatabaseOperation.argsFor(clubId))

        // Fails early when the mapper has not been injected.
        mapper

        val values = ContentValues()

        values.put(ClubTable.idColumn, clubId)
        values.put(ClubTable.superclubIdColumn, item.superclubId)
        values.put(ClubTable.urlIdColumn, item.urlId)
        values.put(ClubTable.nameColumn, item.name)
        values.put(ClubTable.domainColumn, item.domain)
        values.put(ClubTable.descriptionColumn, item.description)
        values.put(ClubTable.logoColumn, item.logo)
        values.put(ClubTable.printLogoColumn, item.printLogo)
        values.put(ClubTable.logoBgColumn, item.logoBg)
        values.put(ClubTable.infoLinkColumn, item.infoLink)

        // The opening periods and services are stored as JSON; a failed conversion stores null.
        val moshi = MoshiInstance.moshi
        // Types.newParameterizedType builds the List<ClubOpeningPeriodJsonModel> type Moshi needs
        // to find an adapter for a generic list. Any exception from the adapter lookup or from
        // toJson is logged, and the column gets null instead of aborting the insert.
        val jsonOpeningTimes: String? = try {
            moshi.adapter<List<ClubOpeningPeriodJsonModel>>(Types.newParameterizedType(MutableList::class.java, ClubOpeningPeriodJsonModel::class.java)).toJson(item.openingPeriods)
        } catch (e: Exception) {
            Logger.error(e)
            null
        }

        values.put(ClubTable.hoursColumn, jsonOpeningTimes)
        values.put(ClubTable.hoursNotesColumn, item.hoursNotes)
        values.put(ClubTable.facebookPageColumn, item.facebookPage)
        values.put(ClubTable.proLinkColumn, item.proLink)
        values.put(ClubTable.websiteColumn, item.website)
        values.put(ClubTable.emailColumn, item.email)
        values.put(ClubTable.clubInfoCoverImageColumn, item.clubInfoCoverImage)
        values.put(ClubTable.locationColumn, item.location)
        values.put(ClubTable.formattedAddressColumn, item.formattedAddress)
        values.put(ClubTable.streetNameColumn, item.streetName)
        values.put(ClubTable.cityColumn, item.city)
        values.put(ClubTable.zipcodeColumn, item.zipcode)
        values.put(ClubTable.countryCodeColumn, item.countryCode)
        values.put(ClubTable.currencySignColumn, item.currencySign)
        values.put(ClubTable.phoneColumn, item.phone)

        values.put(ClubTable.langColumn, item.lang)
        values.put(ClubTable.androidApplicationIdColumn, item.androidApplicationId)
        values.put(ClubTable.iosAppIdColumn, item.iosAppId)
        values.put(ClubTable.portalGroupIdColumn, item.portalGroupId)
        // The services list goes through the same conversion inline; a failure is logged and
        // stores null in this column.
        values.put(ClubTable.servicesColumn, try {
            moshi.adapter<List<ClubServiceJsonModel>>(Types.newParameterizedType(MutableList::class.java, ClubServiceJsonModel::class.java)).toJson(item.services)
        } catch (e: Exception) {
            Logger.error(e)
            null
        })

        values.put(ClubTable.colourColumn, item.colour)
        values.put(ClubTable.gradientStartColumn, item.gradientStart)
        values.put(ClubTable.gradientEndColumn, item.gradientEnd)
        values.put(ClubTable.accentColorColumn, item.accentColor)
        values.put(ClubTable.affiliateShopLinkColumn, item.affiliateShopLink)
        // Booleans are stored as integers, e.g. isNonfitness true gives 1. The fitness-club count
        // in ClubFeatureDataMapper compares this column against 0.
        values.put(ClubTable.isNonfitnessColumn, if (item.isNonfitness) 1 else 0)
        values.put(ClubTable.isFreemiumCoachingColumn, if (item.isFreemiumCoaching) 1 else 0)
        // A club without a QR code provider gets an empty string here, not null.
        values.put(ClubTable.qrCodeProviderColumn, item.qrCodeProvider?.technicalName ?: "")

        // Without a membership, both coach membership columns are left out of the values, so this
        // insert does not set them.
        item.coachMembership?.let { membership ->
            values.put(ClubTable.coachMembershipTypeColumn, membership.type.simpleName)
            values.put(ClubTable.coachMembershipMaxClientsColumn, membership.maxClients)
        }

        // SQLiteDatabase.insert returns the new row id, or -1 on error. A positive id such as 42
        // maps to 1, while -1 maps to 0.
        val result = database.insert(tableName, null, values)
        return if (result > 0) 1 else 0
    }
}

/*
 * Defines the SQLite schema of the club table. The companion names each column, onCreate builds
 * the full table with the DatabaseUtils builder, and onUpgrade adds columns to databases created
 * at specific older versions. A fresh install gets every column from onCreate. An existing
 * database gets only the columns its ALTER TABLE steps add. Several upgrade steps also mark club
 * data for resync through CommonSyncTimestampTracker.
 */
package velrato.android.common.domain.db.club

import android.database.sqlite.SQLiteDatabase

import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options

class ClubTable : DatabaseTable {
    companion object {
        val tableName = "club"

        /**
         * This is not the column that addIdColumn adds: onCreate makes it a separate indexed NOT
         * NULL INTEGER column, and the ClubRepository lookups filter on it.
         */
        val idColumn = "id"
        val urlIdColumn = "url_id"
        val nameColumn = "name"
        val descriptionColumn = "description"
        val domainColumn = "domain"
        val logoColumn = "logo"
        val logoBgColumn = "logobg"
        val colourColumn = "colour"
        val gradientStartColumn = "gradient_start"
        val gradientEndColumn = "gradient_end"
        val accentColorColumn = "accent_color"
        val classesLinkColumn = "classes_link"
        val infoLinkColumn = "info_link"
        val facebookPageColumn = "facebook_page"
        val proLinkColumn = "pro_link"
        val hoursColumn = "hours"
        val hoursNotesColumn = "hours_notes"
        val websiteColumn = "website"
        val emailColumn = "email"
        val locationColumn = "location"
        val streetNameColumn = "street_name"
        val streetNrColumn = "street_nr"
        val zipcodeColumn = "zipcode"
        val formattedAddressColumn = "formatted_address"
        val countryCodeColumn = "country_code"
        val currencySignColumn = "currency_sign"
        val phoneColumn = "phone"
        val mapImgColumn = "mapimg"
        val clubInfoCoverImageColumn = "club_info_cover_image"
        val cityColumn = "city"
        val langColumn = "lang"
        val androidApplicationIdColumn = "android_application_id"
        val iosAppIdColumn = "ios_app_id"
        val portalGroupIdColumn = "portal_group_id"
        val printLogoColumn = "print_logo"
        val servicesColumn = "services"
        val superclubIdColumn = "superclub_id"
        val affiliateShopLinkColumn = "affiliate_shop_link"
        val isNonfitnessColumn = "is_nonfitness"
        val isFreemiumCoachingColumn = "is_freemium_coaching"
        val coachMembershipTypeColumn = "coach_membership_type"
        val coachMembershipMaxClientsColumn = "coach_membership_max_clients"
        val qrCodeProviderColumn = "qr_code_provider"

    }

    override fun onCreate(db: SQLiteDatabase) {
        DatabaseUtils.createTableBuilder(db, tableName)
            .let { ddl ->
                ddl.addIdColumn()
                // indexLastColumn applies to the column just added, here id, which every
                // ClubRepository query matches on.
                ddl.addConstrainedColumn(idColumn, TYPE.INTEGER, CONSTRAINT.NOTNULL).indexLastColumn()
                ddl.addColumn(urlIdColumn, TYPE.TEXT)
                // Apart from id, name and domain are the only NOT NULL columns, so SQLite rejects
                // a club row that lacks either of them.
                ddl.addConstrainedColumn(nameColumn, TYPE.TEXT, CONSTRAINT.NOTNULL)
                ddl.addColumn(descriptionColumn, TYPE.TEXT)
                ddl.addConstrainedColumn(domainColumn, TYPE.TEXT, CONSTRAINT.NOTNULL)
                ddl.addColumn(logoColumn, TYPE.TEXT)
                ddl.addColumn(printLogoColumn, TYPE.TEXT)
                ddl.addColumn(logoBgColumn, TYPE.TEXT)
                ddl.addColumn(colourColumn, TYPE.INTEGER)
                ddl.addColumn(gradientStartColumn, TYPE.INTEGER)
                ddl.addColumn(gradientEndColumn, TYPE.INTEGER)
                ddl.addColumn(accentColorColumn, TYPE.INTEGER)
                ddl.addColumn(classesLinkColumn, TYPE.TEXT)
                ddl.addColumn(infoLinkColumn, TYPE.TEXT)
                ddl.addColumn(facebookPageColumn, TYPE.TEXT)
                ddl.addColumn(proLinkColumn, TYPE.TEXT)
                ddl.addColumn(hoursColumn, TYPE.TEXT)
                ddl.addColumn(hoursNotesColumn, TYPE.TEXT)
                ddl.addColumn(websiteColumn, TYPE.TEXT)
                ddl.addColumn(emailColumn, TYPE.TEXT)
                ddl.addColumn(locationColumn, TYPE.TEXT)
                ddl.addColumn(streetNameColumn, TYPE.TEXT)
                ddl.addColumn(streetNrColumn, TYPE.TEXT)
                ddl.addColumn(zipcodeColumn, TYPE.TEXT)
                ddl.addColumn(formattedAddressColumn, TYPE.TEXT)
                ddl.addColumn(countryCodeColumn, TYPE.TEXT)
                ddl.addColumn(currencySignColumn, TYPE.TEXT)
                ddl.addColumn(phoneColumn, TYPE.TEXT)
                ddl.addColumn(mapImgColumn, TYPE.TEXT)
                ddl.addColumn(clubInfoCoverImageColumn, TYPE.TEXT)
                ddl.addColumn(cityColumn, TYPE.TEXT)
                ddl.addColumn(langColumn, TYPE.TEXT)
                ddl.addColumn(androidApplicationIdColumn, TYPE.TEXT)
                ddl.addColumn(iosAppIdColumn, TYPE.TEXT)
                ddl.addColumn(portalGroupIdColumn, TYPE.INTEGER)
                ddl.addColumn(servicesColumn, TYPE.TEXT)
                ddl.addColumn(superclubIdColumn, TYPE.INTEGER)
                ddl.addColumn(affiliateShopLinkColumn, TYPE.TEXT)
                // The flag columns are INTEGER because SQLite has no boolean type.
                ddl.addColumn(isNonfitnessColumn, TYPE.INTEGER)
                ddl.addColumn(isFreemiumCoachingColumn, TYPE.INTEGER)
                ddl.addColumn(coachMembershipTypeColumn, TYPE.TEXT)
                ddl.addColumn(coachMembershipMaxClientsColumn, TYPE.INTEGER)
                // Any column added to this builder also needs an ALTER TABLE step in onUpgrade so
                // that existing databases receive it, as qr_code_provider has at version 129.
                ddl.addColumn(qrCodeProviderColumn, TYPE.TEXT)

                ddl.create()
            }
    }

    /**
     * Each branch matches one exact oldVersion, not a range, so a single call applies at most one
     * step. For example, a call with oldVersion 4 adds only is_nonfitness. is_freemium_coaching is
     * added only when the method is also called with oldVersion 6.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int) {
        if (oldVersion == 1) {
            // Version 1 adds no column; it only marks club data for resync.
            CommonSyncTimestampTracker.markForResync(Options.CLUB)
        }
        if (oldVersion == 4) {
            // ADD COLUMN leaves existing rows NULL in the new column, and no NOT NULL constraint
            // is applied, unlike the columns onCreate constrains.
            val alterTableSql = "alter table $tableName add column $isNonfitnessColumn INTEGER"
            db.execSQL(alterTableSql)
        }
        if (oldVersion == 6) {
            val alterTableSql = "alter table $tableName add column $isFreemiumCoachingColumn INTEGER"
            db.execSQL(alterTableSql)
        }
        if (oldVersion == 7) {
            val alterTableSql = "alter table $tableName add column $currencySignColumn TEXT"
            db.execSQL(alterTableSql)
            // Unlike the steps for versions 4 and 6, this step also marks club data for resync
            // after the column is added.
            CommonSyncTimestampTracker.markForResync(Options.CLUB)
        }
        if (oldVersion == 9) {
            // execSQL throws on failure, so if the first ALTER fails, neither the second ALTER nor
            // the resync mark runs.
            val alterTableSql1 = "alter table $tableName add column $coachMembershipTypeColumn TEXT"
            db.execSQL(alterTableSql1)
            val alterTableSql2 = "alter table $tableName add column $coachMembershipMaxClientsColumn INTEGER"
            db.execSQL(alterTableSql2)
            CommonSyncTimestampTracker.markForResync(Options.CLUB)
        }
        // No step matches versions 10 to 128, so a call with one of them leaves this table
        // unchanged.
        if (oldVersion == 129) {
            val alterTableSql1 = "alter table $tableName add column $qrCodeProviderColumn TEXT"
            db.execSQL(alterTableSql1)
            CommonSyncTimestampTracker.markForResync(Options.CLUB)
        }
    }
}

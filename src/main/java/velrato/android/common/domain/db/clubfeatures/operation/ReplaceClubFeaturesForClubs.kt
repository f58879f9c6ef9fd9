/*
 * For each club handed to the list transaction, deletes that club's stored feature rows, then
 * inserts its current features through the injected mapper. Null entries are dropped from the club
 * list before it reaches the base class. The result is the count of successful inserts for that
 * club.
 */
package velrato.android.common.domain.db.clubfeatures.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.domain.db.clubfeatures.ClubFeatureTable
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.feature.ClubFeature
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper
import javax.inject.Inject

/**
 * Replaces a Club's Features.
 */
class ReplaceClubFeaturesForClubs : AsyncDatabaseListTransaction<Club> {
    @Inject
    lateinit var mapper: ClubFeatureMapper

    constructor() : super(null)

    /**
     * Null entries are stripped here, and a null list is passed on as null.
     */
    constructor(clubList: List<Club?>?) : super(clubList?.filterNotNull())

    override fun execute(item: Club): Int {
        var rowsAffected: Int = 0

        // First, delete all previous club features.
        val table: String = ClubFeatureTable.tableName
        val clubIdColumn: String = ClubFeatureTable.clubIdColumn
        val clubId: Long = item.id
        // The delete count is ignored, so a club whose features were all removed returns 0.
        database.delete(table, AsyncDatabaseOperation.createWhereClause(clubIdColumn, clubId), AsyncDatabaseOperation.createWhereArgs(clubId))

        // A null feature list throws here, after the delete above has already run.
        val clubFeatures: List<ClubFeature> = item.features!!
        var i: Int = 0
        val clubFeaturesSize: Int = clubFeatures.size
        while (i < clubFeaturesSize) {
            val clubFeature: ClubFeature = clubFeatures.get(i)
            val transacResult: Long = database.insert(
                    ClubFeatureTable.tableName,
                    null,
                    mapper.toContentValues(clubFeature)
            )
            // Only a positive row id counts as inserted; for example, 3 features with one insert
            // rejected gives 2.
            if (transacResult > 0) {
                rowsAffected++
            }
            i++
        }

        return rowsAffected
    }
}

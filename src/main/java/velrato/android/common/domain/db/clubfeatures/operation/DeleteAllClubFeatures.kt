/*
 * Empties the club feature table in one asynchronous database transaction by passing no where
 * clause or arguments to delete.
 */
package velrato.android.common.domain.db.clubfeatures.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.clubfeatures.ClubFeatureTable

class DeleteAllClubFeatures : AsyncDatabaseTransaction() {
    public override fun execute(): Int {
        return database.delete(ClubFeatureTable.tableName, null, null)
    }
}

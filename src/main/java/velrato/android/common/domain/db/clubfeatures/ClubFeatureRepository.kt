/*
 * Reads club feature rows on the IO dispatcher and maps the cursor rows to ClubFeature with the
 * injected mapper. Both queries filter the feature table by club id. One of them also matches the
 * feature name and enabled = 1 and reports only whether any row matched. The other returns all of
 * the club's rows.
 */
package velrato.android.common.domain.db.clubfeatures

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.model.club.feature.ClubFeature
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.extensions.mapCursorWith
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ClubFeatureRepository @Inject constructor() {

    @Inject lateinit var clubFeatureMapper: ClubFeatureMapper

    /**
     * Returns true when at least one row has this feature's enum name, this club id and enabled =
     * 1. Example: HABITS stored for club 7 with enabled 0 gives false for club 7.
     */
    suspend fun featureIsEnabledInClub(
            clubId: Long,
            feature: ClubFeatureOption
    ): Boolean =
            withContext(Dispatchers.IO) {
                val clubFeatureName = feature.name

                return@withContext SqlQueryBuilder()
                        .from(ClubFeatureTable.tableName)
                        .whereColumn(ClubFeatureTable.nameColumn)
                        .addArg(clubFeatureName)
                        .andColumn(ClubFeatureTable.clubIdColumn)
                        .addArg(clubId)
                        .andColumn(ClubFeatureTable.enabledColumn)
                        .addArg(1)
                        .build()
                        .let { SelectDatabaseOperation(it).execute().mapCursorWith(clubFeatureMapper).isNotEmpty() }
            }

    /**
     * Returns every feature row of the club, whether enabled or not; a club without feature rows
     * gives an empty list.
     */
    suspend fun findByClubIdAsync(clubId: Long): List<ClubFeature> =
            withContext(Dispatchers.IO) {
                return@withContext SqlQueryBuilder()
                        .from(ClubFeatureTable.tableName)
                        .whereColumn(ClubFeatureTable.clubIdColumn)
                        .addArg(clubId)
                        .build()
                        .let { SelectDatabaseOperation(it).execute().mapCursorWith(clubFeatureMapper) }
            }
}

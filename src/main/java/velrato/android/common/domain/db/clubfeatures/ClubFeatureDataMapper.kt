/*
 * Writes and summarizes club feature rows. replaceFeatures runs a replace transaction and blocks
 * until it finishes, passing on only the clubs that carry a feature list.
 * updateClubFeaturesEnabledByAnyClub runs one aggregate query over the feature table, with one
 * count column per listed feature plus a count of fitness clubs. It then collects the alias of
 * every column whose count is above zero and saves that set of names in app preferences under a
 * fixed key.
 */
package velrato.android.common.domain.db.clubfeatures

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.db.club.ClubTable
import velrato.android.common.domain.db.clubfeatures.operation.ReplaceClubFeaturesForClubs
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import javax.inject.Inject
import rx.Single

class ClubFeatureDataMapper @Inject constructor() : DataMapper() {
    companion object {

        /**
         * Builds a SQL column that counts the rows with this feature's name and enabled = 1,
         * aliased to the feature name. For HABITS it gives count(case when club_feature.name =
         * 'HABITS' AND club_feature.enabled = 1 then 1 else null end) as HABITS. count skips the
         * nulls, so only matching rows add to the total. The enum name is written into the SQL
         * text rather than bound as an argument.
         */
        fun buildFeatureCountColumn(feature: ClubFeatureOption): String =
                """count(case when ${ClubFeatureTable.tableName}.${ClubFeatureTable.nameColumn} = '${feature.name}' AND ${ClubFeatureTable.tableName}.${ClubFeatureTable.enabledColumn} = 1 then 1 else null end) as ${feature.name}"""
    }

    /**
     * Replaces the feature rows of the clubs that came with their features; a club without a
     * feature list keeps the rows it has. Gives the number of rows written.
     */
    fun replaceFeatures(clubs: List<Club>): Int =
            ReplaceClubFeaturesForClubs(clubs.filter { it.features != null })
                    .apply { mapper = ClubFeatureMapper() }
                    .toSingle().toBlocking().value()

    /**
     * The query selects only aggregates and has no grouping, so it yields a single row covering
     * all clubs. Because every column whose value is above zero is added by its name,
     * amount_of_fitness_clubs also lands in the saved set whenever at least one club has
     * isNonfitness 0.
     */
    fun updateClubFeaturesEnabledByAnyClub(): Single<Unit> {
        return SqlQueryBuilder()
                .select(
                        buildFeatureCountColumn(ClubFeatureOption.HABITS),
                        buildFeatureCountColumn(ClubFeatureOption.PROGRESS_TRACKER),
                        buildFeatureCountColumn(ClubFeatureOption.FIXED_SCHEDULE),
                        buildFeatureCountColumn(ClubFeatureOption.FLEXIBLE_SCHEDULE),
                        buildFeatureCountColumn(ClubFeatureOption.FLEXIBLE_SCHEDULE_FITNESS_APP),
                        buildFeatureCountColumn(ClubFeatureOption.ACTIVITY_CALENDAR),
                        buildFeatureCountColumn(ClubFeatureOption.NUTRITION),
                        buildFeatureCountColumn(ClubFeatureOption.FITNESS_ON_DEMAND),
                        buildFeatureCountColumn(ClubFeatureOption.ACTIVITY_RPE),
                        buildFeatureCountColumn(ClubFeatureOption.ADDITIONAL_PRO_HABITS),
                        """(select count(*) from ${ClubTable.tableName} where ${ClubTable.tableName}.${ClubTable.isNonfitnessColumn} = 0) as amount_of_fitness_clubs""")
                .from(ClubFeatureTable.tableName)
                .build()
                .let { SelectDatabaseOperation(it).executeAsSingle() }
                .map { cursor ->
                    cursor.moveToFirst()
                    val featuresEnabledByAnyClub = mutableSetOf<String>()

                    // Example: HABITS counting 2 and NUTRITION counting 0 puts only "HABITS" into
                    // the set.
                    for (i in 0 until cursor.columnCount) {
                        if (CursorHelper.getIntColumn(cursor, cursor.getColumnName(i)) > 0) {
                            featuresEnabledByAnyClub.add(cursor.getColumnName(i))
                        }
                    }

                    cursor.close()
                    featuresEnabledByAnyClub
                }
                .map { featuresEnabledByClub -> VelratoAppBase.prefs.putStringSet("club_features_enabled_by_any_club", featuresEnabledByClub) }
    }

}

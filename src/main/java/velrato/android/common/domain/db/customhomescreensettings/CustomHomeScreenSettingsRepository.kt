package velrato.android.common.domain.db.customhomescreensettings

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettingsMapper
import velrato.android.common.extensions.mapWith

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CustomHomeScreenSettingsRepository @Inject constructor() {
    @Inject
    internal lateinit var mapper: CustomHomeScreenSettingsMapper

    /**
     * The query runs on the IO dispatcher so callers may suspend from the main thread.
     */
    suspend fun findByClubIdAsync(clubId: Long): CustomHomeScreenSettings? = withContext(Dispatchers.IO) {
        val query = SqlQueryBuilder()
            .select()
            .from(CustomHomeScreenSettingsTable.tableName)
            .where(CustomHomeScreenSettingsTable.clubIdColumn).equalTo(clubId)
            .build()

        val rawData = SelectDatabaseOperation(query).execute()
        val mapped = rawData.mapWith(mapper)
        // null when the club has no settings row (only clubs with a custom home screen have one);
        // club id is unique, so at most one row matches.
        mapped.firstOrNull()
    }
}

/*
 * Builds a select-all query on the club table sorted by name, runs it as one database operation
 * and maps the resulting cursor with ClubSwitcherItemMapper.
 */
package velrato.android.virtuagym.presentation.screen.club.switcher.model

import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.db.club.ClubTable
import javax.inject.Inject
import rx.Single

/** The clubs stored for the user, as switcher items, by name. */
class ClubSwitcherItemRepository @Inject constructor() : Repository<ClubSwitcherItem>() {

    @Inject
    lateinit var itemMapper: ClubSwitcherItemMapper

    fun findAll(): Single<List<ClubSwitcherItem>> {
        // Sorting is done in SQL, so the list keeps name order through the mapping.
        val query = SqlQueryBuilder()
            .selectAllFrom(ClubTable.tableName)
            .orderBy(ClubTable.nameColumn)
            .build()
        return SelectDatabaseOperation(query).executeSingle().map(MapCursorToEntitiesFunction(itemMapper))
    }
}

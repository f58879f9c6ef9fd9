/*
 * Runs a prepared SQL query against the database and turns the resulting cursor into club goal
 * models through the injected mapper.
 */
package velrato.android.common.domain.db.clubgoal

import android.database.Cursor
import velrato.android.common.data.db.SqlQueryBuilder.SqlQuery
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.clubgoal.ClubGoal
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import velrato.android.common.extensions.mapCursorWith
import javax.inject.Inject

/**
 * In charge of getting information from the database for `ClubGoal`s.
 */
class ClubGoalRepository @Inject constructor() {
    @Inject
    lateinit var mapper: ClubGoalMapper

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Suspends while the select runs asynchronously, then maps every cursor row with the goal
     * mapper into a list.
     */
    internal suspend fun selectAsync(query: SqlQuery): List<ClubGoal> {
        val cursor: Cursor = SelectDatabaseOperation(query).executeAsync()

        return cursor.mapCursorWith(mapper)
    }
}

/*
 * Replaces the stored goals of a single club inside an asynchronous transaction. The club id comes
 * from the first goal, that club's rows are deleted, and every given goal is then inserted. The
 * mapper is injected when the object is created, by building a database component.
 */
package velrato.android.common.domain.db.clubgoal.operation

import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.clubgoal.ClubGoalTable
import velrato.android.common.domain.model.clubgoal.ClubGoal
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.DaggerDatabaseComponent
import velrato.android.common.injection.component.DatabaseComponent
import javax.inject.Inject

/**
 * Replaces a Club's Goals.
 *
 * It does this by deleting previous Goals for the club, and adding the new ones.
 */
class ReplaceClubGoalsForClub internal constructor(val goals: MutableList<ClubGoal>) : AsyncDatabaseTransaction() {
    @Inject
    lateinit var clubGoalMapper: ClubGoalMapper

    /**
     * Injection runs at construction, so clubGoalMapper is set before execute reads it.
     */
    init {
        val component: DatabaseComponent = DaggerDatabaseComponent.Builder().applicationComponent(CommonInjector.applicationComponent()).build()
        component.inject(this)
    }

    override fun execute(): Int {
        // Only the first goal's club id is used; goals with other club ids are still inserted, but
        // those clubs' old rows stay.
        val clubId: Long? = goals.firstOrNull()?.clubId

        // An empty list skips both the delete and the inserts, leaving existing rows intact.
        if (clubId != null) {
            val where: String = AsyncDatabaseOperation.createWhereClause(ClubGoalTable.CLUB_ID_COLUMN, clubId)
            val selectionArgs: Array<String> = AsyncDatabaseOperation.createWhereArgs(clubId)
            database.delete(ClubGoalTable.TABLE_NAME, where, selectionArgs)

            for (goal in goals) {
                database.insert(ClubGoalTable.TABLE_NAME, null, clubGoalMapper.toContentValues(goal))
            }
        }

        // Reports the list size, not the rows inserted: 4 goals give 4 even if an insert fails,
        // and a list whose first goal lacks a club id returns its size without writing anything.
        return goals.size
    }
}

/*
 * Builds an in-memory SQLite database with the activity and plan instance tables and makes it the
 * database AsyncDatabaseOperation uses. It then inserts two plan instances for user 5, each
 * spanning seven days from a fixed start. The test adds activities that differ by user, deletion
 * and plan link, and checks the repository's map from each plan instance's local id to the set of
 * activity timestamps. The database is detached and closed after each test.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.domain.UserDetails

/** The days on which each of the member's plan instances has activities, as the diary pages by them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DiaryEventTestApp::class)
class DiaryActivityItemRepositoryTest {

    private lateinit var db: SQLiteDatabase
    private val repository = DiaryActivityItemRepository().apply { userDetails = UserDetails() }
    /**
     * One day in milliseconds.
     */
    private val day = 86_400_000L
    /**
     * A fixed start time in milliseconds, shared by both plan instances.
     */
    private val start = 1_700_006_400_000L

    @Before
    fun setUp() {
        VelratoAppBase.prefs.setInt(5, UserDetails.KEY_USER_ID)
        // create(null) opens an in-memory database that disappears when closed.
        db = SQLiteDatabase.create(null)
        ActivityTable().onCreate(db)
        PlanInstanceTable().onCreate(db)
        // The static field is set so the repository reads this database, and tearDown resets it.
        AsyncDatabaseOperation.appDatabase = db
        for (id in 1L..2L) {
            db.insertOrThrow("plan_instance", null, ContentValues().apply {
                put("_id", id)
                // Each remote id is 100 times the local one, so local 2 pairs with remote 200. The
                // activity linked only by a remote id relies on that.
                put("plan_inst_id", id * 100)
                put("user_id", 5)
                put("start_date", start)
                put("end_date", start + 7 * day)
                put("deleted", 0)
                put("dirty", 0)
            })
        }
    }

    @After
    fun tearDown() {
        // Cleared before closing, so no later test reaches a closed database through the static
        // field.
        AsyncDatabaseOperation.appDatabase = null
        db.close()
    }

    /**
     * A null plan id is stored as SQL NULL, which lets an activity be linked by only one of the
     * two ids or by neither.
     */
    private fun activity(userId: Int, timestamp: Long, planLocalId: Long?, planRemoteId: Long? = null, deleted: Int = 0) {
        db.insertOrThrow(ActivityTable.tableName, null, ContentValues().apply {
            put(ActivityTable.userIdColumn, userId)
            put(ActivityTable.timestampColumn, timestamp)
            put(ActivityTable.planinstLocalIdColumn, planLocalId)
            put(ActivityTable.planinstIdColumn, planRemoteId)
            put(ActivityTable.deletedColumn, deleted)
            put(ActivityTable.activityDefinitionIdColumn, 1)
            put(ActivityTable.modifiedColumn, timestamp)
            put(ActivityTable.setTypeColumn, 0)
            put(ActivityTable.linkedToNextInOrderColumn, 0)
        })
    }

    @Test
    fun groupsTheMembersUndeletedPlanActivitiesByPlanInstanceAndDay() = runBlocking {
        activity(5, start, 1L)
        activity(5, start + day, 1L)
        // Linked by the remote plan instance id only.
        activity(5, start + 2 * day, null, planRemoteId = 200L)
        activity(5, start + 3 * day, 1L, deleted = 1)
        activity(6, start + 4 * day, 1L)
        // No plan link at all, so this activity must not appear in the map.
        activity(5, start + 5 * day, null)

        val days = repository.getDaysOfPlanInstances()

        // Instance 1 gets the start and the next day. The deleted activity, user 6's activity and
        // the unlinked activity are absent. Instance 2 gets start + 2 days only through remote id
        // 200.
        assertEquals(mapOf(1L to setOf(start, start + day), 2L to setOf(start + 2 * day)), days)
    }
}

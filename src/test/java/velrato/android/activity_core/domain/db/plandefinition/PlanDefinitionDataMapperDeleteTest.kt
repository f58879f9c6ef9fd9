/*
 * setUp creates the plan definition and activity tables in an in-memory database and shares it
 * through AsyncDatabaseOperation. It then seeds plan 1 with no remote id and plan 2 with remote id
 * 77. The test deletes both through PlanDefinitionDataMapper and reads back each row's deleted and
 * dirty flags.
 */
package velrato.android.activity_core.domain.db.plandefinition

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.Privacy
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal

/**
 * The workout editor deletes a workout left without activities: one the server never had goes
 * from the database, a synced one stays, flagged deleted and dirty, so the next sync removes it.
 */
@RunWith(RobolectricTestRunner::class)
class PlanDefinitionDataMapperDeleteTest {

    private lateinit var db: SQLiteDatabase

    @Before
    fun setUp() {
        db = SQLiteDatabase.create(null)
        PlanDefinitionTable().onCreate(db)
        ActivityTable().onCreate(db)
        AsyncDatabaseOperation.appDatabase = db
        insert(1L, null)
        insert(2L, 77L)
    }

    @After
    fun tearDown() {
        AsyncDatabaseOperation.appDatabase = null
        db.close()
    }

    private fun insert(localId: Long, remoteId: Long?) {
        db.insertOrThrow(PlanDefinitionTable.tableName, null, ContentValues().apply {
            put(PlanDefinitionTable.id, localId)
            // The remote id column is only written when there is a value, so plan 1's row has
            // none.
            remoteId?.let { put(PlanDefinitionTable.planId, it) }
            put(PlanDefinitionTable.name, "Plan $localId")
            put(PlanDefinitionTable.difficulty, Difficulty.NOVICE.id)
            put(PlanDefinitionTable.description, "")
            put(PlanDefinitionTable.repeat, 1)
            put(PlanDefinitionTable.pro, 0)
            put(PlanDefinitionTable.perWeek, 1)
            put(PlanDefinitionTable.isCustom, 1)
            put(PlanDefinitionTable.deleted, 0)
            put(PlanDefinitionTable.dirty, 0)
        })
    }

    /**
     * The model's local and remote ids match the seeded rows. Every other argument is fixed.
     */
    private fun plan(localId: Long, remoteId: Long?) = PlanDefinition(
        localId, remoteId, "Plan $localId", Timestamp.now(), 0L, null, "", Difficulty.NOVICE, 0L,
        Goal(1L, "strength", "Strength"), Privacy.MYSELF, null, null, listOf("A"), false, 1, false, 1, true, false, true,
        false, null, false, false, emptyList()
    )

    /**
     * This returns null when no row has the id, so a removed row can be told apart from one whose
     * flags are both 0.
     */
    private fun flags(localId: Long): List<Int>? = db.rawQuery(
        "SELECT ${PlanDefinitionTable.deleted}, ${PlanDefinitionTable.dirty} FROM ${PlanDefinitionTable.tableName} WHERE ${PlanDefinitionTable.id} = ?",
        arrayOf(localId.toString())
    ).use { if (it.moveToFirst()) listOf(it.getInt(0), it.getInt(1)) else null }

    @Test
    fun anUnsyncedWorkoutIsRemovedAndASyncedOneIsFlaggedForTheServer() {
        val mapper = PlanDefinitionDataMapper()

        // toBlocking().value() waits for each delete to finish before the flags are read.
        mapper.delete(plan(1L, null)).toBlocking().value()
        mapper.delete(plan(2L, 77L)).toBlocking().value()

        // Plan 1 was never on the server, so its row is gone entirely.
        assertEquals(null, flags(1L))
        // Plan 2 keeps its row with deleted = 1 and dirty = 1, ready for the next sync.
        assertEquals(listOf(1, 1), flags(2L))
    }
}

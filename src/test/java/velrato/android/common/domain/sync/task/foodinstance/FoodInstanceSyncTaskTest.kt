package velrato.android.common.domain.sync.task.foodinstance

import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.domain.db.foodinstance.FoodInstanceDataMapper
import velrato.android.common.domain.db.foodinstance.FoodInstanceTable
import velrato.android.common.domain.db.foodinstance.sync.FoodInstanceSyncInteractor
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.model.foodinstance.FoodInstanceMapper
import java.util.Collections

class FoodInstanceSyncTestApp : VelratoAppBase()

/**
 * Sending the local food instances: a delete the server took removes the row, a stored instance
 * keeps the remote id it got and is clean, one the server refuses (4xx) is dropped, and one that
 * failed on the server's side (5xx) stays to be sent again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = FoodInstanceSyncTestApp::class)
class FoodInstanceSyncTaskTest {

    private lateinit var db: SQLiteDatabase
    private val mapper = FoodInstanceMapper()
    private val sent: MutableList<String> = Collections.synchronizedList(ArrayList())

    @Before
    fun setUp() {
        db = SQLiteDatabase.create(null)
        FoodInstanceTable().onCreate(db)
        AsyncDatabaseOperation.appDatabase = db
    }

    @After
    fun tearDown() {
        AsyncDatabaseOperation.appDatabase = null
        db.close()
    }

    private fun store(instance: FoodInstance) {
        db.insert("food_instance", null, mapper.toContentValues(instance))
    }

    /** The server answers by the instance's food: food "bad" is refused, "down" fails, others are stored as 77. */
    private val requester = object : Requester() {
        override fun sendRequest(request: ApiRequest): ApiResponse {
            sent += "${request.httpMethod()} ${request.apiPath()}"
            val body = request.jsonBody().orEmpty()
            return when {
                "\"bad\"" in body -> ApiResponse(422, "Unprocessable", "{}", null, null)
                "\"down\"" in body -> ApiResponse(500, "Error", "", null, null)
                else -> ApiResponse(200, "OK", "{\"result\":{\"inst_id\":77}}", null, null)
            }
        }
    }

    private fun task() = FoodInstanceSyncTask().also {
        it.requester = requester
        it.foodInstanceDataMapper = FoodInstanceDataMapper()
        it.syncInteractor = FoodInstanceSyncInteractor().apply { this.mapper = this@FoodInstanceSyncTaskTest.mapper }
    }

    /** remote id (0 for none) and dirty flag of each stored row, by local id. */
    private fun rows(): Map<Long, Pair<Long, Boolean>> {
        val rows = HashMap<Long, Pair<Long, Boolean>>()
        db.query("food_instance", null, null, null, null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                val instance = mapper.fromCursor(cursor)
                rows[instance.localId] = instance.remoteId to instance.dirty
            }
        }
        return rows
    }

    @Test
    fun sendingStoresRemoteIdsDropsRefusedAndDeletedRowsAndKeepsFailedOnes() {
        store(FoodInstance(localId = 1, definitionRemoteId = "apple"))
        store(FoodInstance(localId = 2, definitionRemoteId = "bad"))
        store(FoodInstance(localId = 3, definitionRemoteId = "down", dirty = true))
        store(FoodInstance(localId = 4, remoteId = 40, definitionRemoteId = "pear", deleted = true))

        runBlocking { task().sendLocalChanges() }

        assertEquals(mapOf(1L to (77L to false), 3L to (0L to true)), rows())
        assertEquals(
            setOf("DELETE ${Requester.PATH}/40", "PUT ${Requester.PATH}"),
            sent.toSet()
        )
        assertEquals(4, sent.size)
    }
}

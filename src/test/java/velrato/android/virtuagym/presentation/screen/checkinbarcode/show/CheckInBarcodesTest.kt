/*
 * Tests the get and delete interactors against an in-memory SQLite database. setUp creates the
 * table, points the static AsyncDatabaseOperation.appDatabase at the new database and inserts
 * three cards out of time order. tearDown clears that static and closes the database. The get
 * interactor keeps the list its last get() returned, and getBarcodeAtPosition reads from that
 * list, so each test loads before it looks up a position.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.show

import android.database.sqlite.SQLiteDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeDataMapper
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeRepository
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeTable
import velrato.android.common.domain.db.checkinbarcode.operation.InsertCheckInBarcodes
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcodeMapper
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.model.CheckInBarcodeDeleteInteractor
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.presenter.CheckInBarcodeGetInteractor

/** The check-in barcodes screen: pages in the order the cards were added, and removing the shown card. */
@RunWith(RobolectricTestRunner::class)
class CheckInBarcodesTest {

    private lateinit var db: SQLiteDatabase
    /**
     * JUnit builds a new test instance for each test method, so these interactors and their kept
     * list never carry over between tests.
     */
    private val getInteractor = CheckInBarcodeGetInteractor().apply {
        repository = CheckInBarcodeRepository().apply { mapper = CheckInBarcodeMapper() }
    }
    private val deleteInteractor = CheckInBarcodeDeleteInteractor().apply { dataMapper = CheckInBarcodeDataMapper() }

    @Before
    fun setUp() {
        // A null path gives an in-memory database that disappears when closed.
        db = SQLiteDatabase.create(null)
        CheckInBarcodeTable().onCreate(db)
        AsyncDatabaseOperation.appDatabase = db
        // Inserted in the order 2, 1, 3 with timestamps 2,000, 1,000 and 3,000 ms. The loaded
        // order asserted below, GYM-1, GYM-2, GYM-3, follows the timestamps, not the insertion
        // order. The third card has no name.
        InsertCheckInBarcodes(
            listOf(
                CheckInBarcode("GYM-2", "CODE_39", "Second", Timestamp.fromMillis(2_000L)),
                CheckInBarcode("GYM-1", "CODE_39", "First", Timestamp.fromMillis(1_000L)),
                CheckInBarcode("GYM-3", "CODE_39", null, Timestamp.fromMillis(3_000L)),
            )
        ).apply { mapper = CheckInBarcodeMapper() }.toSingle().toBlocking().value()
    }

    @After
    fun tearDown() {
        // Clearing the static keeps later tests from reaching this database after it is closed.
        AsyncDatabaseOperation.appDatabase = null
        db.close()
    }

    @Test
    fun pagesFollowTheOrderTheCardsWereAddedIn() {
        val loaded = getInteractor.get().toBlocking().value()

        assertEquals(listOf("GYM-1", "GYM-2", "GYM-3"), loaded.map { it.value })
        // The pager's position is looked up in the list the last load kept.
        assertEquals("GYM-2", getInteractor.getBarcodeAtPosition(1).value)
    }

    @Test
    fun removingTheShownCardLeavesTheOthers() {
        getInteractor.get().toBlocking().value()

        // Position 1 of the list just loaded is GYM-2. The delete returns a count, which must be 1
        // here.
        val removed = deleteInteractor.deleteCheckInBarcode(getInteractor.getBarcodeAtPosition(1)).toBlocking().value()

        assertEquals(1, removed)
        assertEquals(listOf("GYM-1", "GYM-3"), getInteractor.get().toBlocking().value().map { it.value })
    }
}

/*
 * Writes clubs into an in-memory club table with the ReplaceClubs operation and reads them back
 * through ClubRepository, both set up with a ClubMapper. Before each test,
 * AsyncDatabaseOperation.appDatabase is pointed at the test database, and it is cleared
 * afterwards. The tests check that a club with the same id replaces its row, and that opening
 * periods, coach membership and QR code provider survive the round trip. They also check that a
 * club without them reads back with null or empty values, and that an unknown id fails.
 */
package velrato.android.common.domain.db.club

import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.domain.api.club.jsonmodel.ClubOpeningPeriodJsonModel
import velrato.android.common.domain.api.qrcode.QrCodeProvider
import velrato.android.common.domain.db.club.operation.ReplaceClubs
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubMapper
import velrato.android.common.domain.model.club.CoachMembership

@RunWith(RobolectricTestRunner::class)
class ReplaceClubsTest {

    private lateinit var db: SQLiteDatabase

    @Before
    fun setUp() {
        db = SQLiteDatabase.create(null)
        ClubTable().onCreate(db)
        AsyncDatabaseOperation.appDatabase = db
    }

    @After
    fun tearDown() {
        // Cleared before closing, so nothing reads a closed database through the shared field.
        AsyncDatabaseOperation.appDatabase = null
        db.close()
    }

    /**
     * The mapper is set by hand because no injection runs here; execute returns the number of rows
     * written.
     */
    private fun replace(vararg clubs: Club) = ReplaceClubs(clubs.toList()).apply { mapper = ClubMapper() }.execute()

    private fun repository() = ClubRepository().apply { clubMapper = ClubMapper() }

    /**
     * The id is fixed at 12, so two calls with different names target the same row.
     */
    private fun club(name: String) = Club(
        id = 12L, name = name, domain = "gym.example",
        openingPeriods = listOf(ClubOpeningPeriodJsonModel().apply { day = 1; start = "07:00"; end = "22:00" }),
        coachMembership = CoachMembership(CoachMembership.Type.GOLD),
        qrCodeProvider = QrCodeProvider.RESAMANIA,
    )

    @Test
    fun replacingAClubKeepsOneRowWithItsLatestDataAndReadsItBack() = runBlocking {
        // Each replace reports one row, even when it overwrites an existing one.
        assertEquals(1, replace(club("Old name")))
        assertEquals(1, replace(club("New name")))

        // Rows are counted in SQL, not through the repository, so a duplicate row would show up.
        val rows = db.rawQuery("select count(*) from club", null).use { it.moveToFirst(); it.getInt(0) }
        assertEquals(1, rows)
        val stored = repository().findByIdAsync(12L)
        assertEquals("New name", stored.name)
        assertEquals(listOf(1 to "22:00"), stored.openingPeriods.map { it.day to it.end })
        assertEquals(CoachMembership.Type.GOLD, stored.coachMembership?.type)
        // maxClients is never set when the club is built; the 100 comes with the GOLD type.
        assertEquals(100, stored.coachMembership?.maxClients)
        assertEquals(QrCodeProvider.RESAMANIA, stored.qrCodeProvider)
    }

    @Test
    fun aClubWithoutProviderOrMembershipReadsBackWithoutThem() = runBlocking {
        // Only id, name and domain are given; the other constructor parameters keep their
        // defaults.
        replace(Club(id = 3L, name = "Plain", domain = "plain.example"))

        val stored = repository().findByIdAsync(3L)
        assertNull(stored.qrCodeProvider)
        assertNull(stored.coachMembership)
        // Missing opening periods read back as an empty list, not null.
        assertEquals(emptyList<ClubOpeningPeriodJsonModel>(), stored.openingPeriods)
    }

    @Test(expected = NoSuchElementException::class)
    fun findingAnUnknownClubFails() {
        // An unknown id throws NoSuchElementException instead of returning null.
        runBlocking { repository().findByIdAsync(99L) }
    }
}

/*
 * Runs the DownloadClubs sync task on an in-memory SQLite database with a stubbed club requester,
 * then checks the tables and prefs it leaves behind. Each test gets fresh club, feature,
 * subscribed-content and navigation tables. Each download builds a new task and runs it blocking
 * as a Single, so its emitted value or its error reaches the test directly.
 */
package velrato.android.common.domain.sync.task.club

import android.database.sqlite.SQLiteDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import rx.Single
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.club.IClubRequester
import velrato.android.common.domain.db.club.ClubDataMapper
import velrato.android.common.domain.db.club.ClubTable
import velrato.android.common.domain.db.clubfeatures.ClubFeatureDataMapper
import velrato.android.common.domain.db.clubfeatures.ClubFeatureTable
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentDataMapper
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentTable
import velrato.android.common.domain.db.navigationitem.NavigationItemTable
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.feature.ClubFeature
import velrato.android.common.domain.prefs.ClubPrefsDataMapper

/** VelratoAppBase's own onCreate sets up the prefs. */
class DownloadClubsTestApp : VelratoAppBase()

@RunWith(RobolectricTestRunner::class)
@Config(application = DownloadClubsTestApp::class)
class DownloadClubsTest {

    private lateinit var db: SQLiteDatabase
    /**
     * This is what the stub requester returns. Null makes the request fail, which the second test
     * uses to make the task throw.
     */
    private var answer: List<Club>? = null

    @Before
    fun setUp() {
        VelratoAppBase.prefs.reset()
        db = SQLiteDatabase.create(null)
        listOf(ClubTable(), ClubFeatureTable(), ClubSubscribedContentTable(), NavigationItemTable()).forEach { it.onCreate(db) }
        // The task reaches the database through this static field, so it must be set before any
        // download and cleared in tearDown, or it would point at a closed database.
        AsyncDatabaseOperation.appDatabase = db
    }

    @After
    fun tearDown() {
        AsyncDatabaseOperation.appDatabase = null
        db.close()
    }

    /**
     * A new task for each call means no state carries from one download to the next. The stub
     * returns answer as it stands at that moment.
     */
    private fun download(): Number = Single.create(DownloadClubs().apply {
        clubRequester = object : IClubRequester {
            override suspend fun getClubs(): List<Club>? = answer
        }
        clubDataMapper = ClubDataMapper().apply { clubPrefsDataMapper = ClubPrefsDataMapper() }
        clubFeatureDataMapper = ClubFeatureDataMapper()
        clubSubscribedContentDataMapper = ClubSubscribedContentDataMapper()
        userDetails = UserDetails()
    }).toBlocking().value()

    private fun count(table: String) = db.rawQuery("select count(*) from $table", null).use { it.moveToFirst(); it.getInt(0) }

    private fun club(id: Long, vararg features: String) =
        Club(id = id, name = "Club $id", domain = "c$id.example", clubFeatures = features.map { ClubFeature(id, it, true) })

    @Test
    fun aClubTheUserLeftGoesWithItsFeaturesAndThePrimaryClubReachesThePrefs() {
        VelratoAppBase.prefs.setLong(2L, UserDetails.KEY_PRIMARY_CLUB)
        answer = listOf(club(1L, "HABITS"), club(2L, "NUTRITION"))
        assertEquals(2, download())

        // The second answer drops club 1, as if the user left it, so its row and its HABITS
        // feature must be deleted rather than kept from the first download.
        answer = listOf(club(2L, "NUTRITION"))
        assertEquals(1, download())

        assertEquals(1, count(ClubTable.tableName))
        assertEquals(1, count(ClubFeatureTable.tableName))
        assertEquals("Club 2", VelratoAppBase.prefs.getString(ClubPrefsDataMapper.PREFIX + "name"))
        val enabledByAnyClub = VelratoAppBase.prefs.getStringSet("club_features_enabled_by_any_club")
        assertEquals(listOf(true, false), listOf("NUTRITION" in enabledByAnyClub, "HABITS" in enabledByAnyClub))
    }

    @Test(expected = IllegalStateException::class)
    fun aFailedDownloadFailsAndKeepsTheStoredClubs() {
        answer = listOf(club(1L))
        download()
        answer = null
        // The finally block still runs the count after the expected exception, proving that the
        // club from the first download survives the failed second one.
        try {
            download()
        } finally {
            assertEquals(1, count(ClubTable.tableName))
        }
    }
}

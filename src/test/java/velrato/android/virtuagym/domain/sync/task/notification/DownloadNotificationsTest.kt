/*
 * Tests DownloadNotifications against an in-memory SQLite database holding only the notification
 * table, with the requester replaced by one that returns a fixed list or throws. Each test builds
 * the download by reflection and runs it to its end through a blocking rx Single. It then reads
 * the stored rows back as remote id to read flag, and checks the notification sync timestamp kept
 * in VelratoAppBase.syncPrefs. setUp must run before any download so that AsyncDatabaseOperation
 * points at this database, and tearDown clears that static before closing it.
 */
package velrato.android.virtuagym.domain.sync.task.notification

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
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.domain.api.notification.requester.NotificationRequester
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper
import velrato.android.virtuagym.domain.db.notification.NotificationTable
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.domain.sync.timestamptracker.SyncTimestampTracker

class NotificationSyncTestApp : VelratoAppBase()

/**
 * The notification download: the first sync stores what the server has as already read, later
 * syncs store new notifications unread, and notifications the server deleted are removed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NotificationSyncTestApp::class)
class DownloadNotificationsTest {

    private lateinit var db: SQLiteDatabase

    @Before
    fun setUp() {
        // create(null) opens a database held in memory, so each test starts from an empty table
        // and nothing is left on disk.
        db = SQLiteDatabase.create(null)
        NotificationTable().onCreate(db)
        // Set before any download runs, so the download's stored rows land in this database.
        AsyncDatabaseOperation.appDatabase = db
    }

    @After
    fun tearDown() {
        // Cleared before close, so nothing reaches the closed database through the static.
        AsyncDatabaseOperation.appDatabase = null
        db.close()
    }

    /**
     * The timestamp is 1000 + id seconds, so id 3 gives 1003. Every notification starts unread and
     * not displayed, and deleted sets shouldBeDeleted, which the first test shows removes the
     * stored row.
     */
    private fun notification(id: Long, deleted: Boolean = false) =
        Notification(id, "text $id", null, null, Timestamp.fromSeconds(1000 + id), isRead = false, displayed = false, shouldBeDeleted = deleted)

    /** The download as the component builds it (its fields are internal to the app module). */
    private fun downloadWith(requester: NotificationRequester) = DownloadNotifications().also { download ->
        for ((name, value) in listOf("requester" to requester, "dataMapper" to NotificationDataMapper())) {
            // Looks up the field by name on the declared class. A renamed field makes
            // getDeclaredField throw NoSuchFieldException.
            DownloadNotifications::class.java.getDeclaredField(name).apply { isAccessible = true }.set(download, value)
        }
    }

    /**
     * One download whose requester returns fromServer in the order given.
     */
    private fun download(vararg fromServer: Notification) {
        val download = downloadWith(object : NotificationRequester() {
            override suspend fun requestNotifications() = fromServer.toList()
        })
        // Single.create takes the download as its subscribe function, and value() blocks this
        // thread until it emits, so the rows can be read right after.
        Single.create(download).toBlocking().value()
    }

    /** remote id to is_read, of the stored rows. */
    private fun stored(): Map<Long, Boolean> {
        // Keyed by remote id, so two rows with one remote id would show as one entry.
        val rows = HashMap<Long, Boolean>()
        db.query(NotificationTable.tableName, null, null, null, null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                // is_read is an integer column, and only 1 counts as read.
                rows[cursor.getLong(cursor.getColumnIndexOrThrow(NotificationTable.remoteIdColumn))] =
                    cursor.getInt(cursor.getColumnIndexOrThrow(NotificationTable.isReadColumn)) == 1
            }
        }
        return rows
    }

    @Test
    fun firstSyncMarksReadLaterSyncsKeepNewOnesUnreadAndDeletionsRemoveRows() {
        // No sync timestamp yet, so both notifications are stored as read, and the timestamp is
        // then written above 0.
        download(notification(1), notification(2))
        assertEquals(mapOf(1L to true, 2L to true), stored())
        assert(VelratoAppBase.syncPrefs.getLong(SyncTimestampTracker.Options.NOTIFICATION.key) > 0)

        // 3 is new and stays unread, and 1 comes flagged deleted so its row goes. 2 was not sent
        // and keeps its row and read flag.
        download(notification(3), notification(1, deleted = true))
        assertEquals(mapOf(2L to true, 3L to false), stored())
    }

    @Test
    fun failedRequestLeavesTimestampSoTheNextSyncStillCountsAsFirst() {
        val download = downloadWith(object : NotificationRequester() {
            // The request fails as it would offline.
            override suspend fun requestNotifications(): List<Notification> = throw IllegalStateException("offline")
        })
        Single.create(download).toBlocking().value()
        // The failed download left the timestamp at 0.
        assertEquals(0L, VelratoAppBase.syncPrefs.getLong(SyncTimestampTracker.Options.NOTIFICATION.key))

        // Still counted as a first sync, so 5 is stored as read.
        download(notification(5))
        assertEquals(mapOf(5L to true), stored())
    }
}

/*
 * Replaces the stored subscribed content club by club. For each club it deletes the rows whose
 * club id column equals that club's id. It then inserts one row for each item of the club's
 * subscribedContents, mapped to column values by the injected mapper, which the Dagger database
 * component sets in init.
 */
package velrato.android.common.domain.db.clubsubscribedcontent.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentTable
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.DaggerDatabaseComponent

import javax.inject.Inject

class ReplaceSubscribedContentForClubs(val clubs: List<Club>) : AsyncDatabaseTransaction() {

    @Inject
    internal lateinit var mapper: ClubSubscribedContentMapper

    init {
        val databaseComponent = DaggerDatabaseComponent
            .builder()
            .applicationComponent(CommonInjector.applicationComponent())
            .build()

        databaseComponent.inject(this)
    }

    override fun execute(): Int {
        var contentInserted = 0
        // Deleting before inserting keeps a rerun from duplicating a club's rows. A club with no
        // subscribed contents is just cleared, and an empty club list changes nothing and returns
        // 0.
        clubs.forEach { club ->
            database.delete(ClubSubscribedContentTable.tableName,
                whereEquals(ClubSubscribedContentTable.clubIdColumn, club.id),
                whereArgs(club.id)
            )
            club.subscribedContents.forEach { subContent ->
                database.insert(ClubSubscribedContentTable.tableName, null, mapper.toContentValues(subContent))
                contentInserted++
            }
        }
        // Counts insert calls only; deletions and the insert results do not affect it.
        return contentInserted
    }
}

package velrato.android.common.domain.db.club

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.club.operation.DeleteAllClubData
import velrato.android.common.domain.db.club.operation.ReplaceClubs
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubMapper
import velrato.android.common.domain.prefs.IClubPrefsDataMapper
import velrato.android.common.extensions.mapCursorWith
import javax.inject.Inject

/** Writes the user's clubs; the club that the user acts in also goes to the prefs through [clubPrefsDataMapper]. */
class ClubDataMapper @Inject constructor() : DataMapper() {

    @Inject
    lateinit var clubPrefsDataMapper: IClubPrefsDataMapper

    /**
     * Makes the club table hold [clubs]: stored clubs that are not among them go with their
     * relation rows, the others are written anew. When the primary club is among them, its prefs
     * are written too. Gives the number of clubs written.
     */
    fun replaceClubs(clubs: List<Club>): Int {
        val ids = clubs.map { it.id }.toSet()
        val stored = SelectDatabaseOperation(SqlQueryBuilder().selectAllFrom(ClubTable.tableName).build())
            .execute().mapCursorWith(ClubMapper())
        val gone = stored.filter { it.id !in ids }
        if (gone.isNotEmpty()) {
            DeleteAllClubData(gone).toSingle().toBlocking().value()
        }
        val written = ReplaceClubs(clubs).apply { mapper = ClubMapper() }.toSingle().toBlocking().value()
        VelratoAppBase.prefs.putStringSet(UserDetails.KEY_CLUB_IDS, ids.map { it.toString() }.toSet())
        clubs.firstOrNull { it.id == VelratoAppBase.prefs.getPrimaryClubId() }?.let { clubPrefsDataMapper.mapToPrefs(it) }
        return written
    }
}

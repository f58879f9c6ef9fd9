/*
 * Saves the signed-in user in two places: the profile preferences that UserDetails reads, and the
 * user's row in the user table. storeCurrentUser writes the preferences first. It then runs
 * replaceUser inside a database transaction and waits for its row count. replaceUser can also be
 * called on its own with any open database.
 */
package velrato.android.common.domain.db.user

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.User
import javax.inject.Inject

/**
 * Writes users to the user table.
 */
class UserDataMapper @Inject constructor() : DataMapper() {

    /**
     * Stores the user that the platform sent as the logged in user: the profile prefs that
     * [UserDetails] reads and the user's row. Gives the number of rows written.
     */
    fun storeCurrentUser(user: User): Int {
        val prefs = VelratoAppBase.prefs
        // A zero or negative id leaves the stored user id as it was. Note that putInt, putFloat
        // and putLong here take the value first and the key second, unlike putString and
        // putBoolean.
        if (user.id > 0) prefs.putInt(user.id, UserDetails.KEY_USER_ID)
        prefs.putString(UserDetails.KEY_USERNAME, user.userName)
        prefs.putString(UserDetails.KEY_EMAIL, user.email)
        prefs.putString(UserDetails.KEY_FIRST_NAME, user.firstName)
        prefs.putString(UserDetails.KEY_LAST_NAME, user.lastName)
        prefs.putString(UserDetails.KEY_AVATAR, user.avatar)
        prefs.putString(UserDetails.KEY_GENDER, user.gender)
        prefs.putString(UserDetails.KEY_BIRTHDATE, user.birthday)
        prefs.putFloat(user.heightInCm, UserDetails.KEY_HEIGHT_CM)
        prefs.putFloat(user.weightInKg, UserDetails.KEY_WEIGHT_KG)
        prefs.putBoolean(UserDetails.KEY_PRO, user.isPro)
        prefs.putBoolean(UserDetails.KEY_COACH, user.isCoach)
        prefs.putLong(user.memberId, UserDetails.KEY_MEMBER_ID)
        // In the same way, a primary club id of 0 or less doesn't overwrite the one already
        // stored.
        if (user.primaryClubId > 0L) {
            prefs.putLong(user.primaryClubId, UserDetails.KEY_PRIMARY_CLUB)
        }
        // toBlocking().value() holds the calling thread until execute has run, so this method
        // returns only after the row has been written or has failed.
        return object : AsyncDatabaseTransaction() {
            override fun execute(): Int = replaceUser(database, user)
        }.toSingle().toBlocking().value()
    }

    /** The user's row gives way to a fresh one. */
    fun replaceUser(database: SQLiteDatabase, user: User): Int {
        // user_id is UNIQUE in the user table, so the old row is removed first. Without the
        // delete, inserting a user who is already known would fail and the method would return 0.
        database.delete(UserTable.tableName, whereClause(UserTable.userIdColumn, user.id), whereArgs(user.id))
        val values = ContentValues().apply {
            put(UserTable.userIdColumn, user.id)
            put(UserTable.usernameColumn, user.userName)
            put(UserTable.nameColumn, user.displayName)
            put(UserTable.avatarColumn, user.avatar)
        }
        // insert gives the new row id, or -1 on error, so the result is 1 when the row was written
        // and 0 otherwise.
        return if (database.insert(UserTable.tableName, null, values) > 0) 1 else 0
    }
}

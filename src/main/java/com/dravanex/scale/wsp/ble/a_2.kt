package com.dravanex.scale.wsp.ble

import android.content.ContentValues
import android.database.Cursor
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import rx.Single

/**
 * The shared helpers: app preferences, query building,
 * timestamps in content values and view inflation. Where ViewQueryHelpers' companion does the
 * same work, they hand on to it. The first argument of the preference helpers only names where
 * the preferences live and is not read.
 */
object a_2 {

    // App preferences

    /** The logged in user's id. */
    @JvmStatic
    fun localUserId(prefsHolder: Any?): Long = ViewQueryHelpers.getAppLongPreference(VelratoAppBase)

    @JvmStatic
    fun readString(prefsHolder: Any?, key: String, defaultValue: String): String = VelratoAppBase.prefs.getString(key, defaultValue)

    @JvmStatic
    fun y(prefsHolder: Any?, key: String, defaultValue: Boolean): Boolean =
        ViewQueryHelpers.getAppBooleanPreference(VelratoAppBase, key, defaultValue)

    @JvmStatic
    fun writeBoolean(prefsHolder: Any?, key: String, value: Boolean) =
        ViewQueryHelpers.setAppBooleanPreference(VelratoAppBase, key, value)

    // Queries

    /** A query that selects all columns. */
    @JvmStatic
    fun selectAllQuery(): SqlQueryBuilder = ViewQueryHelpers.createQueryBuilder()

    /** The same select-all query; the argument is not read. */
    @JvmStatic
    fun selectAllQuery(ignored: Any?): SqlQueryBuilder = ViewQueryHelpers.createCheckedQueryBuilder(ignored)

    @JvmStatic
    fun select(query: SqlQueryBuilder.SqlQuery): Single<Cursor> = SelectDatabaseOperation(query).toSingle()

    /** Adds "column = value"; where comes first, since the comparison applies to the column named before it. */
    @JvmStatic
    fun addIntArg(builder: SqlQueryBuilder, column: String, value: Int) = ViewQueryHelpers.addIntArg(builder, column, value)

    @JvmStatic
    fun appendStringAndIntArg(builder: SqlQueryBuilder, column: String, value: Int) = ViewQueryHelpers.appendStringAndIntArg(builder, column, value)

    // Timestamps

    /** Now, as the value timestamps are stored with. */
    @JvmStatic
    fun now(factory: Any?): Long = Timestamp.now().asLong()

    @JvmStatic
    fun putTimestamp(timestamp: Timestamp, values: ContentValues, key: String) = ViewQueryHelpers.putTimestampValue(timestamp, values, key)

    // Text

    /**
     * Appends the value, stores the builder's whole text under key (replacing an earlier value)
     * and returns a new builder that starts with next.
     */
    @JvmStatic
    fun appendAndStore(builder: StringBuilder, value: Any?, map: HashMap<String, String>, key: String, next: String): StringBuilder {
        builder.append(value)
        map[key] = builder.toString()
        return StringBuilder(next)
    }

    // Views

    /** Inflates with the activity's inflater; the description is not read. */
    @JvmStatic
    fun inflate(activity: AppCompatActivity, description: String, layoutResId: Int, root: ViewGroup?, attachToRoot: Boolean): View =
        activity.layoutInflater.inflate(layoutResId, root, attachToRoot)

}

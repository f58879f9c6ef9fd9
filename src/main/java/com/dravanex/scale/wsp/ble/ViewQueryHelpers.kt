/*
 * Collects stateless helpers for drawing vector paths, inflating views, building SQL queries,
 * reading and writing shared preferences, and assembling strings. The class also serves as three
 * callbacks: it merges RxJava results into a list of activities, logs Play services task failures,
 * and swallows map marker clicks. Most path helpers add commands to a PathBuilder the caller
 * passes in, so the order of calls sets the shape. The string helpers likewise append to a
 * caller's StringBuilder before running or storing its whole contents.
 */
package com.dravanex.scale.wsp.ble

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.platform.LocalContext
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.tasks.OnFailureListener
import com.dravanex.scale.utils.ConvertUtils
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.logging.Logger
import rx.functions.FuncN

/**
 * Helper methods for building paths, inflating views, building database queries and reading app preferences.
 */
class ViewQueryHelpers : FuncN<List<Activity>>, OnFailureListener, GoogleMap.OnMarkerClickListener {
    /**
     * Logs only the exception's message, so the stack trace is not kept.
     */
    override fun onFailure(e: Exception) {
        Logger.log(e.message)
    }

    /**
     * Combines the values RxJava passes to a FuncN into one list in argument order; no arguments
     * give an empty list.
     */
    override fun call(vararg args: Any?): List<Activity> {
        val activities = mutableListOf<Activity>()
        for (arg in args) {
            // Null results are skipped, so the list can be shorter than args; any non-null value
            // that is not an Activity throws ClassCastException on the cast below.
            arg ?: continue
            activities.add(arg as Activity)
        }
        return activities
    }

    /*
    Click on marker should be prevent
     */
    override fun onMarkerClick(p0: Marker) = true

    /**
     * No helper here keeps state; each one works only on its arguments and the shared app
     * preferences.
     */
    companion object {
        /**
         * Adds a relative reflective curve and a close to the caller's builder and returns every
         * node the builder holds, including nodes added before this call.
         */
        fun buildCurvePath(
            pathBuilder: PathBuilder,
            x0: Float,
            y0: Float,
            x1: Float,
            y1: Float
        ): List<PathNode> {
            // Mutates the passed builder, so calling this twice on one builder adds the curve
            // twice.
            pathBuilder.apply {
                reflectiveCurveToRelative(x0, y0, x1, y1)
                close()
            }
            return pathBuilder.nodes
        }

        /**
         * The line is relative to the move target; for example, (2,3) and (4,5) end at (6,8).
         * Returns the builder rather than its nodes.
         */
        fun buildMoveLinePath(
            x0: Float,
            y0: Float,
            x1: Float,
            y1: Float
        ) = PathBuilder().apply {
            moveTo(x0, y0)
            lineToRelative(x1, y1)
        }

        fun buildMovePath(
            x0: Float,
            y0: Float
        ) = PathBuilder().apply {
            moveTo(x0, y0)
        }

        /**
         * Both points are absolute, unlike buildMoveLinePath; (2,3) and (4,5) draw a line from
         * (2,3) to (4,5).
         */
        fun buildLinePath(
            x0: Float,
            y0: Float,
            x1: Float,
            y1: Float
        ) = PathBuilder().apply {
            moveTo(x0, y0)
            lineTo(x1, y1)
        }

        /**
         * Draws lines to two absolute points, then close() joins them back to the start of the
         * builder's current subpath, which forms the third corner.
         */
        fun buildTrianglePath(
            pathBuilder: PathBuilder,
            x0: Float,
            y0: Float,
            x1: Float,
            y1: Float
        ): List<PathNode> {
            pathBuilder.apply {
                lineTo(x0, y0)
                lineTo(x1, y1)
                close()
            }
            return pathBuilder.nodes
        }

        /**
         * Both offsets chain from the current point; starting at (1,1) with (2,0) and (0,2), the
         * corners are (1,1), (3,1) and (3,3) before closing.
         */
        fun buildRelativeTrianglePath(
            pathBuilder: PathBuilder,
            x0: Float,
            y0: Float,
            x1: Float,
            y1: Float
        ): List<PathNode> {
            pathBuilder.apply {
                lineToRelative(x0, y0)
                lineToRelative(x1, y1)
                close()
            }
            return pathBuilder.nodes
        }

        /**
         * Returns nothing, so the caller reads the nodes from its own builder. With (0,0), 5 and 3
         * the path goes to (5,0), then (5,3), and is left open.
         */
        fun buildStepPath(
            pathBuilder: PathBuilder,
            x0: Float,
            y0: Float,
            x1: Float,
            y1: Float
        ) {
            pathBuilder.apply {
                moveTo(x0, y0)
                horizontalLineToRelative(x1)
                verticalLineToRelative(y1)
            }
        }

        /**
         * The fourth argument is a vertical offset; from point (2,2) with x1 = 4 the path goes
         * down to (2,6) and then closes.
         */
        fun buildVerticalPath(
            pathBuilder: PathBuilder,
            x0: Float,
            y0: Float,
            x1: Float,
        ) {
            pathBuilder.apply {
                lineTo(x0, y0)
                verticalLineToRelative(x1)
                close()
            }
        }

        /**
         * Must be called from a composable, because LocalContext.current can only be read during
         * composition.
         */
        @Composable
        fun consumeLocalContext(pageInfo: String) = LocalContext.current

        /**
         * Uses the group's context, so the inflated views get that context's theme.
         */
        fun inflaterFrom(viewGroup: ViewGroup, pageInfo: String): LayoutInflater {
            return LayoutInflater.from(viewGroup.context)
        }

        /**
         * If viewGroup is null, the XML root's layout params are not applied; if attachToRoot is
         * true, LayoutInflater returns viewGroup instead of the new view.
         */
        fun inflateActivityView(
            activity: AppCompatActivity,
            pageInfo: String,
            resource: Int,
            viewGroup: ViewGroup?,
            attachToRoot: Boolean
        ): View {
            val inflater = activity.layoutInflater
            return inflater.inflate(resource, viewGroup, attachToRoot)
        }

        /**
         * The inflater comes from viewGroup but the parent is root, so the theme and the parent
         * can be different views.
         */
        fun inflateView(
            viewGroup: ViewGroup,
            pageInfo: String,
            resource: Int,
            root: ViewGroup?,
            attachToRoot: Boolean
        ): View {
            val inflater = inflaterFrom(viewGroup, pageInfo)
            return inflater.inflate(resource, root, attachToRoot)
        }

        fun selectOperation(sqlQuery: SqlQueryBuilder.SqlQuery) =
            SelectDatabaseOperation(sqlQuery).toSingle()

        /**
         * Starts a select-all query; callers add where clauses with addIntArg or
         * appendStringAndIntArg.
         */
        fun createCheckedQueryBuilder(hasKey: Any?): SqlQueryBuilder {
            val sqlQueryBuilder = SqlQueryBuilder().apply {
                selectAll()
            }
            return sqlQueryBuilder
        }

        /**
         * where must come before isEqualToValue, so the value is bound to the column just named.
         */
        fun addIntArg(sqlQueryBuilder: SqlQueryBuilder, stringRes: String, arg: Int) {
            sqlQueryBuilder.where(stringRes)
            sqlQueryBuilder.isEqualToValue(arg)
        }

        fun createQueryBuilder(): SqlQueryBuilder {
            val sqlQueryBuilder = SqlQueryBuilder().apply {
                selectAll()
            }
            return sqlQueryBuilder
        }

        fun appendStringAndIntArg(
            sqlQueryBuilder: SqlQueryBuilder,
            stringRes: String,
            arg: Int
        ) {
            sqlQueryBuilder.where(stringRes)
            sqlQueryBuilder.isEqualTo(arg)
        }

        fun getTimestampValue(longRes: Timestamp.Factory) = longRes.now().asLong()

        fun nowMillis(longRes: Timestamp.Factory): Long = longRes.now().getMillis()

        /**
         * Stores the timestamp under column arg in its database form, replacing any value already
         * under that key.
         */
        fun putTimestampValue(longRes: Timestamp, contentValues: ContentValues, arg: String) {
            contentValues.put(arg, longRes.toDatabaseValue())
        }

        fun getAppLongPreference(longRes: VelratoAppBase.Companion) =
            longRes.prefs.readLong()

        /** The signed-in user's own member id in the club; 0 when none is stored. */
        fun getSelfMemberRemoteId(app: VelratoAppBase.Companion): Long = app.prefs.getLong("member.member_id", 0L)

        fun getClubId(prefs: velrato.android.common.domain.prefs.VelratoPrefs): Long = prefs.getClubId()

        /**
         * Writes through the shared companion preferences, so the value is visible to every reader
         * of that prefs store.
         */
        fun setAppBooleanPreference(boolRes: VelratoAppBase.Companion, name: String, enable: Boolean) {
            boolRes.prefs.writeBoolean(name, enable)
        }

        /**
         * Forwards to the companion overload, so both overloads write to the same preferences.
         */
        fun setAppBooleanPreference(app: VelratoAppBase, name: String, enable: Boolean) =
            setAppBooleanPreference(VelratoAppBase.Companion, name, enable)

        /**
         * Reads from the shared companion preferences and passes default through for keys that are
         * not stored.
         */
        fun getAppBooleanPreference(longRes: Any?, name: String, default: Boolean) =
            VelratoAppBase.prefs.readBoolean(name, default)

        /**
         * For int1 = 3, a hash of 10 and intRes = 31 the result is (3 + 10) * 31 = 403; Int
         * overflow wraps silently.
         */
        fun combineTimestampHash(longRes: Timestamp, int1: Int, intRes: Int) =
            (int1 + longRes.hashCode()) * intRes

        /**
         * Appends to the caller's builder and runs its whole text, so any SQL already in the
         * builder runs as part of the statement.
         */
        fun appendAndExecute(
            stringBuilder: StringBuilder,
            str1: String,
            str2: String,
            sqLiteDatabase: SQLiteDatabase
        ) {
            stringBuilder
                    .append(str1)
                    .append(str2)
            DatabaseUtils.execSqlSafely(sqLiteDatabase, stringBuilder.toString())
        }

        /**
         * The caller's builder keeps the appended text; the returned builder is new and starts
         * with hasKey, ready for the next statement.
         */
        fun appendAndExecuteNew(
            stringBuilder: StringBuilder,
            str1: String,
            str2: String,
            sqLiteDatabase: SQLiteDatabase,
            hasKey: String
        ): StringBuilder {
            stringBuilder
                .append(str1)
                .append(str2)
            DatabaseUtils.execSqlSafely(sqLiteDatabase, stringBuilder.toString())

            val stringBuilderNew = StringBuilder(hasKey)
            return stringBuilderNew
        }

        /**
         * Stores the builder's full text under str1, replacing any earlier entry; for a builder
         * holding "a=" and int 5 the map gets "a=5". Returns a fresh builder that starts with
         * str2.
         */
        fun appendAndStore(
            stringBuilder: StringBuilder,
            int: Int,
            hashMap: HashMap<String, String>,
            str1: String,
            str2: String
        ): StringBuilder {
            stringBuilder
                .append(int)
            hashMap[str1] = stringBuilder.toString()
            val stringBuilderNew = StringBuilder(str2)
            return stringBuilderNew
        }

        /**
         * Appends the formatted list to whatever the builder already holds and returns the full
         * text.
         */
        fun appendConvertedList(
            arrayList: ArrayList<*>,
            stringBuilder: StringBuilder
        ): String {
            stringBuilder.append(
                ConvertUtils
                    .format(ConvertUtils.convertList(arrayList)))
            return stringBuilder.toString()
        }
    }
}

/*
 * Adapts a cursor of activity rows into drag-sortable list rows, each showing a title, a thumbnail
 * and either a repetition count or a duration. changeCursor and swapCursor both call
 * loadColumnIndices, which caches column positions in the index fields. bindView then reads every
 * row through those fields. newView inflates the row layout and stores its child views in a
 * ViewCache tag, which bindView reads back. All row text goes through one shared StringBuilder
 * that is cleared at the start of each bind.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.adapter

import android.content.Context
import android.database.Cursor
import android.provider.BaseColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mobeta.android.dslv.DragSortCursorAdapter
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.avatartype.AvatarType
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.R
import java.util.HashSet
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Starts with no cursor and flag 0, so the column indices stay at their defaults until a cursor
 * arrives through changeCursor or swapCursor.
 */
class StreamItemActivitiesListItemAdapter(context: Context) : DragSortCursorAdapter(context, null, 0) {
    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var durationFormatter: DurationFormatter

    /**
     * Cached column positions, all 0 until loadColumnIndices sees a non-null cursor. bindView uses
     * them without looking them up again.
     */
    var instanceIdColumnIndex = 0
    var titleColumnIndex = 0
    var nameColumnIndex = 0
    var femaleNameColumnIndex = 0
    var typeColumnIndex = 0
    var repetitionsColumnIndex = 0
    var durationColumnIndex = 0

    val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * One buffer shared by every bind; bindView empties it before each use.
     */
    val textBuilder = StringBuilder()

    /**
     * Built once per row in newView and stored as the view's tag, so bindView skips findViewById
     * calls.
     */
    inner class ViewCache {
        lateinit var titleView: TextView
        lateinit var thumbnailView: ImageView
        lateinit var durationView: TextView
    }

    init {
        HashSet<Any>(4)
        Injector.getApplicationComponent().inject(this)
    }

    /**
     * A null cursor leaves the previous indices as they are. A missing required column throws
     * IllegalArgumentException; the rows' own id stands in the "_id" column.
     */
    fun loadColumnIndices(cursor: Cursor?) {
        if (cursor != null) {
            cursor.getColumnIndex(BaseColumns._ID)
            // getColumnIndex returns -1 rather than throwing when the column is absent, unlike the
            // lookups after it.
            instanceIdColumnIndex = cursor.getColumnIndex(ActivityTable.idColumn)
            titleColumnIndex = cursor.getColumnIndexOrThrow(ActivityDefinitionTable.NAME)
            nameColumnIndex = cursor.getColumnIndexOrThrow(ActivityDefinitionTable.THUMB)
            femaleNameColumnIndex = cursor.getColumnIndexOrThrow(ActivityDefinitionTable.THUMB_FEMALE)
            typeColumnIndex = cursor.getColumnIndexOrThrow(ActivityDefinitionTable.typeColumn)
            repetitionsColumnIndex = cursor.getColumnIndexOrThrow(ActivityTable.repsColumn)
            cursor.getColumnIndexOrThrow(ActivityTable.stepsColumn)
            durationColumnIndex = cursor.getColumnIndexOrThrow(ActivityTable.durationColumn)
        }
    }

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        Logger.debug("bindView: instanceId=" + cursor.getInt(instanceIdColumnIndex))
        // This cast relies on the view having been created by newView, which sets this tag.
        val cache = view.tag as ViewCache

        val title = cursor.getString(titleColumnIndex)
        cache.titleView.text = title

        // The thumbnail: a missing one becomes an empty string. The female thumbnail replaces it
        // only for a FEMALE avatar and only when it is non-empty.
        var name = cursor.getString(nameColumnIndex) ?: ""
        if (userDetails.getAvatarType() == AvatarType.FEMALE) {
            val femaleName = cursor.getString(femaleNameColumnIndex)
            if (femaleName != null && femaleName.isNotEmpty()) {
                name = femaleName
            }
        }
        val type = cursor.getInt(typeColumnIndex)
        imageLoader
                .load(name, ImageQualityPath.ACTIVITY_THUMB_180_180)
                .centerCrop()
                .placeholder(R.drawable.placeholder_activity)
                .into(cache.thumbnailView)
        textBuilder.setLength(0)
        // Type 1 rows show a pluralised repetition count, for example reps 3 picks the "other"
        // quantity form with 3 as its argument. Every other type shows the duration column
        // instead.
        if (type == 1) {
            val reps = cursor.getInt(repetitionsColumnIndex)
            textBuilder.append(context.resources.getQuantityString(R.plurals.activity_reps, reps, reps))
        } else {
            // The column holds seconds, for example 90 becomes Duration(90, SECONDS) and is
            // formatted in the VERY_SHORT style.
            val durationInSeconds = cursor.getLong(durationColumnIndex)
            val duration = Duration(durationInSeconds, TimeUnit.SECONDS)
            textBuilder.append(durationFormatter.format(duration, DurationFormatter.DurationFormat.VERY_SHORT, TimeUnit.SECONDS))
        }
        val duration = textBuilder.toString()
        cache.durationView.text = duration
    }

    override fun changeCursor(cursor: Cursor?) {
        // The indices are refreshed here and in swapCursor, so later binds read the new cursor's
        // column positions.
        super.changeCursor(cursor)
        loadColumnIndices(cursor)
    }

    /**
     * Tells list views that item ids stay tied to the same rows across data changes.
     */
    override fun hasStableIds(): Boolean {
        return true
    }

    override fun newView(context: Context, cursor: Cursor, viewGroup: ViewGroup): View {
        val rowView = inflater.inflate(R.layout.list_item_stream_activity, viewGroup, false)

        val cache = ViewCache()
        // The !! throws if list_item_stream_activity lacks one of these ids.
        cache.thumbnailView = rowView.findViewById<ImageView>(R.id.activity_image)!!
        cache.titleView = rowView.findViewById<TextView>(R.id.title)!!
        cache.durationView = rowView.findViewById<TextView>(R.id.duration)!!
        rowView.tag = cache

        return rowView
    }

    override fun swapCursor(cursor: Cursor?): Cursor? {
        loadColumnIndices(cursor)
        return super.swapCursor(cursor)
    }
}

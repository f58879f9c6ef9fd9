/*
 * Renders a stream post whose update carries activity previews as a list of activity rows inside
 * the shared post layout. On each bind the view holder turns the previews into an in-memory cursor
 * with activity-table column names, lets a cursor adapter build one row view per cursor row, and
 * stacks those views in a container. On a clickable item only the first three previews get rows
 * and a pluralised line counts the rest; otherwise every preview is listed.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.adapter

import android.database.MatrixCursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.common.domain.api.socialupdate.jsonmodel.ActivityPreview
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view.StreamItemBaseViewHolder
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderStreamItemBaseBinding
import velrato.virtuagym.client.android.databinding.WidgetStreamActivitiesViewBinding

class StreamItemActivitiesDelegateAdapter(
    private val itemCountProvider: () -> Int
) : ViewTypeDelegateAdapter {

    companion object {
        /**
         * Sits just below the codes for the default, detail and highlighted-text rows, and is what
         * StreamItem.getViewType returns for updates with previews.
         */
        const val VIEW_TYPE = Int.MAX_VALUE - 3
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = ViewHolderStreamItemBaseBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return StreamItemActivitiesViewHolder(view)
    }

    /**
     * Casts without checks, so the adapter must route only StreamItems with this view type here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as StreamItemActivitiesViewHolder).bind(item as StreamItem)
    }

    private inner class StreamItemActivitiesViewHolder(binding: ViewHolderStreamItemBaseBinding) :
        StreamItemBaseViewHolder(binding) {

        private lateinit var contentBinding: WidgetStreamActivitiesViewBinding

        private lateinit var adapter: StreamItemActivitiesListItemAdapter

        override fun bind(streamItem: StreamItem) {
            super.bind(streamItem)

            // A new content layout is inflated on every bind, with no parent, and handed to the
            // base holder, so no rows from the previously bound item carry over.
            contentBinding = WidgetStreamActivitiesViewBinding.inflate(
                LayoutInflater.from(itemView.context),
                null,
                false
            )
            setContentLayout(contentBinding.root)
            val previews: List<ActivityPreview> = streamItem.socialUpdate.activityPreviews

            // Running index over all previews; it also advances for skipped ones, and its value
            // becomes both _id and ord of the row.
            var count = 0
            val columns = arrayOf(
                "_id",
                ActivityTable.ordColumn,
                ActivityDefinitionTable.REMOTE_ID,
                ActivityDefinitionTable.THUMB,
                ActivityDefinitionTable.THUMB_FEMALE,
                ActivityDefinitionTable.NAME,
                ActivityDefinitionTable.TYPE,
                ActivityTable.repsColumn,
                ActivityTable.durationColumn,
                ActivityTable.stepsColumn
            )
            val activitiesResults = MatrixCursor(columns)
            for (preview in previews) {
                // With enableItemClick true, only previews at index 0, 1 and 2 get rows; with it
                // false, every preview is added.
                if (count < 3 || !streamItem.enableItemClick) {
                    // The type column is 0 for "cardio" and 1 for any other type.
                    activitiesResults.addRow(
                        arrayOf(
                            count,
                            count,
                            preview.actId,
                            preview.thumb,
                            preview.thumb_female,
                            preview.name,
                            if (preview.type != "cardio") 1 else 0,
                            if (preview.reps.isNotEmpty()) {
                                // Rep count is the number of comma-separated entries, ignoring
                                // trailing empty ones: "12,10,8," gives 3, and an empty reps
                                // string gives 0.
                                preview.reps.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size
                            } else 0,
                            preview.duration,
                            preview.steps
                        )
                    )
                }
                count++
            }

            adapter = StreamItemActivitiesListItemAdapter(itemView.context)
            adapter.swapCursor(activitiesResults)
            // Row views are all built before the container is cleared; the last row's divider is
            // hidden so the list ends without a trailing line.
            val views: ArrayList<View> = ArrayList()
            for (i in 0 until adapter.count) {
                val view: View =
                    adapter.getView(i, null, contentBinding.activitiesContainer)
                if (i == adapter.count - 1) {
                    view.findViewById<View>(R.id.viewDivider)?.hide()
                }
                views.add(view)
            }

            contentBinding.activitiesContainer.removeAllViews()
            for (view in views) {
                contentBinding.activitiesContainer.addView(view)
            }

            val moreDivider: View = contentBinding.moreDivider
            val moreActivitiesTextView: TextView = contentBinding.moreActivitiesText
            val moreChevronImageView: View = contentBinding.moreIcon
            // Example: seven previews on a clickable item show three rows and a more line counting
            // 4.
            if (previews.size > 3 && streamItem.enableItemClick) {
                moreDivider.show()
                moreActivitiesTextView.show()
                moreChevronImageView.show()
                moreActivitiesTextView.text = itemView.resources.getQuantityString(
                    R.plurals.stream_more_activities,
                    previews.size - 3,
                    previews.size - 3
                )
            } else {
                moreDivider.hide()
                moreActivitiesTextView.hide()
                moreChevronImageView.hide()
            }
            // Passes the current list size to the base holder's bottom-shadow update.
            updateBottomShadow(itemCountProvider.invoke())
        }
    }
}

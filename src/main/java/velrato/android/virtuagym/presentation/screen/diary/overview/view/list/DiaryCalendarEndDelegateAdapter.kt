/*
 * Supplies the calendar-end row of the diary list: onCreateViewHolder inflates
 * view_holder_diary_calendar_end into a bare holder, and binding leaves that view unchanged
 * because the row shows no item data.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflateLayout
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.virtuagym.client.android.R

@StabilityInferred(parameters = 1)
class DiaryCalendarEndDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflateLayout(R.layout.view_holder_diary_calendar_end)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Nothing to do here.
    }

    /**
     * Adds no fields or logic; as an inner class each holder keeps a reference to its adapter.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

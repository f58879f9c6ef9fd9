/*
 * Binds month divider rows: onCreateViewHolder inflates layout_month_divider, and bindViewHolder
 * stores the DiaryMonthDividerItem on the holder and writes a month title built from its
 * timestamp.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflateLayout
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryMonthDividerItem
import velrato.virtuagym.client.android.R

class DiaryMonthDividerDelegateAdapter : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        ViewHolder(parent.inflateLayout(R.layout.layout_month_divider))

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        holder as ViewHolder
        holder.item = item as DiaryMonthDividerItem

        // The month index comes from the timestamp, and LENGTH_LONG asks for the full month name.
        var monthName = DateUtils.getMonthString(
            holder.item.timestamp.getMonth(), DateUtils.LENGTH_LONG
        )
        // The year is appended only when the timestamp is not in the current year, so dividers for
        // this year show the month name alone.
        monthName =
            if (holder.item.timestamp.isThisYear()) monthName else "$monthName ${holder.item.timestamp.getYear()}"

        // If the layout has no month_title view, findViewById returns null and no text is set.
        holder.itemView.findViewById<TextView>(R.id.month_title)?.text = monthName
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var item: DiaryMonthDividerItem
    }
}

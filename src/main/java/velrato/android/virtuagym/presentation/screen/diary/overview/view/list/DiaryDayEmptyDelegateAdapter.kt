/*
 * Supplies the RecyclerView row for a diary day with no entries. onCreateViewHolder inflates the
 * empty-day layout and wraps it with the shared listener. onBindViewHolder stores the
 * DiaryEmptyItem on the holder and makes the whole row report taps through onEmptyDayClicked.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflateLayout
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEmptyItem
import velrato.virtuagym.client.android.R

class DiaryDayEmptyDelegateAdapter(private val listener: DiaryAdapter.Listener) : ViewTypeDelegateAdapter {

    class ViewHolder(itemView: View, val listener: DiaryAdapter.Listener) : RecyclerView.ViewHolder(itemView) {
        lateinit var item: DiaryEmptyItem
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = ViewHolder(parent.inflateLayout(R.layout.view_holder_calendar_today_history_empty), listener)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) = with(holder as ViewHolder) {
        // Both casts rely on this adapter only ever receiving its own ViewHolder and a
        // DiaryEmptyItem; any other pairing throws ClassCastException.
        this.item = item as DiaryEmptyItem

        itemView.setOnClickListener { listener.onEmptyDayClicked() }
    }

}

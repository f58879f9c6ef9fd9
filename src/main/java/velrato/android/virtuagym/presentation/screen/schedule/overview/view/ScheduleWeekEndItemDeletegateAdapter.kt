/*
 * Builds the week-end row of the schedule list and forwards taps on its image to a single
 * WeekEndItemListener given to the adapter. Each holder keeps that same listener. Every bind looks
 * up the text and image views again, sets a fixed string resource and replaces the image's click
 * handler, ignoring the ListItem's contents.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflateLayout
import velrato.android.common.extensions.setThrottledClickListenerWithDelay
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.widget.image.RoundedCornersImageView
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.virtuagym.client.android.R

class ScheduleWeekEndItemDeletegateAdapter(val listener: ViewHolder.WeekEndItemListener) : ViewTypeDelegateAdapter {

    class ViewHolder(view: View, val listener: WeekEndItemListener) : RecyclerView.ViewHolder(view) {
        fun interface WeekEndItemListener {
            fun onWeekEndItemClick()
        }
    }

    /**
     * Every holder created here shares the adapter's one listener instance.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = ViewHolder(parent.inflateLayout(R.layout.view_holder_schedule_week_end), listener)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val weekEndViewHolder = holder as ViewHolder

        val text = weekEndViewHolder.itemView.requireViewById<BrandAwareTextView>(R.id.text)
        // requireViewById throws if R.id.text is missing, and the !! here throws
        // NullPointerException if R.id.image is missing, so the layout must contain both ids.
        val image = weekEndViewHolder.itemView.findViewById<RoundedCornersImageView>(R.id.image)!!

        text.setText(R.string.man_tools_trainingcard)

        // 1500 is passed as the throttle delay, so repeated taps within that window do not each
        // call onWeekEndItemClick.
        image.setThrottledClickListenerWithDelay(1500) {
            weekEndViewHolder.listener.onWeekEndItemClick()
        }
    }
}

/*
 * Binds the sticky day headers of the diary list. Each header shows a two-letter weekday and a
 * zero-padded day of month, tinted with the injected accent colour when the timestamp is today and
 * with grey colour resources otherwise. The view holder injects its own AccentColor when
 * constructed, and onBindViewHolder stores the DiaryHeaderItem on it so the click lambda reports
 * the bound item. Expanded headers play a fade on both texts.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryHeaderItem
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderDiaryStickyHeaderBinding

import java.text.DecimalFormat

import javax.inject.Inject

class DiaryDayHeaderDelegateAdapter(val listener: DiaryAdapter.Listener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding by lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderDiaryStickyHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }

        return ViewHolder(binding, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {

        with(holder as ViewHolder) {
            headerItem = item as DiaryHeaderItem

            val dayOfWeek = DateUtils.getDayOfWeekString(
                headerItem.timestamp.getDayOfWeek(),
                DateUtils.LENGTH_LONG
            )

            with(binding) {
                // Keeps the first two characters of the long weekday name, e.g. "Monday" becomes
                // "Mo". A name shorter than two characters would make substring throw.
                this.dayOfWeek.text = dayOfWeek.substring(0, 2)
                // The "00" pattern pads single digits: day 5 becomes "05", day 23 stays "23".
                this.date.text = DecimalFormat("00").format(headerItem.timestamp.getDayOfMonth())

                val today = headerItem.timestamp.isToday()
                if (today) {
                    this.dayOfWeek.setTextColor(accentColor.resolveColor())
                    this.date.setTextColor(accentColor.resolveColor())
                } else {
                    this.dayOfWeek.setTextColor(itemView.resources.getColor(R.color.grey))
                    this.date.setTextColor(itemView.resources.getColor(R.color.dark_grey))
                }

                header.setThrottledClickListener {
                    listener.onItemClick(headerItem)
                }

                // Alpha is reset on every bind, so a recycled row whose fade was cut short starts
                // fully visible.
                this.dayOfWeek.alpha = 1f
                this.date.alpha = 1f

                // Each text fades to 0 over 500 ms, then its end action snaps it back to 1; the
                // animator starts on its own without an explicit start call.
                if (headerItem.isExpanded) {
                    this.dayOfWeek.animate().alpha(0f).withEndAction { this.dayOfWeek.alpha = 1f }.setDuration(500L)
                    this.date.animate().alpha(0f).withEndAction { this.date.alpha = 1f }.setDuration(500L)
                }
            }
        }
    }

    companion object

    /**
     * A nested rather than inner class, so the listener is passed in explicitly instead of being
     * read from the adapter.
     */
    class ViewHolder(
        val binding: ViewHolderDiaryStickyHeaderBinding,
        val listener: DiaryAdapter.Listener
    ) : RecyclerView.ViewHolder(binding.root) {

        @Inject lateinit var accentColor: AccentColor
        lateinit var headerItem: DiaryHeaderItem

        init {
            // Runs during onCreateViewHolder, so accentColor is set before the first bind reads it
            // for today's header.
            Injector.getViewComponent(itemView).inject(this)
        }
    }
}

/*
 * Binds paged CoachClientListItem rows into a RecyclerView. onCreateViewHolder inflates the row
 * layout and builds a ViewHolder, which injects its own image loader and date formatter.
 * onBindViewHolder then fills in the avatar, name, online dot, coach label and checkbox, and shows
 * the last-online or birthday text only when sortingOptions asks for it. Row taps go to the
 * ItemClickListener: as a selection when the adapter is selectable, and as a plain click
 * otherwise.
 */
package velrato.android.virtuagym.presentation.adapter.clientlist.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.adapter.clientlist.model.CoachClientListItem
import velrato.android.virtuagym.presentation.screen.coach.home.clients.model.CoachClientListModel
import velrato.virtuagym.client.android.databinding.ViewHolderCoachClientListItemBinding
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class CoachClientListAdapter(
    private val selectable: Boolean,
    private val itemClickListener: ItemClickListener
) : PagingDataAdapter<CoachClientListItem, RecyclerView.ViewHolder>(CoachClientListItemDiffItemCallback()) {

    interface ItemClickListener {
        fun onClientSelected(item: CoachClientListItem)
        fun onClientClicked(item: CoachClientListItem)
    }

    /**
     * Only read during binding, so changing it does not refresh rows already on screen; they pick
     * up the new value when they are bound again.
     */
    internal var sortingOptions: CoachClientListModel.SortingOptions? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ViewHolderCoachClientListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding, itemClickListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).apply {
            // PagingDataAdapter returns null for a placeholder that is not loaded yet; the bind
            // then stops and leaves the holder's views as an earlier bind left them.
            item = getItem(position) ?: return
            val isOnline = item.coachClient.isOnline
            val onlineVisibility = if (isOnline) View.VISIBLE else View.INVISIBLE
            binding.onlineIndicatorBorder.visibility = onlineVisibility
            binding.onlineIndicator.visibility = onlineVisibility

            // Avatar loading uses the 220x220 thumbnail path, is fitted to the view, and shows the
            // placeholder drawable until it loads.
            val imageLoaderBuilder =
                imageLoader.load(item.coachClient.avatarUrl(), ImageQualityPath.PROFILE_PICTURE_THUMB_220_220)
            imageLoaderBuilder.fit()
            imageLoaderBuilder.placeholder(R.drawable.ic_avatar_placeholder)
            imageLoaderBuilder.into(binding.clientPicture)

            binding.clientName.text = item.coachClient.displayName

            // Holders are recycled, so each sort-specific view must be set back to GONE in the
            // other branch, or a row could keep text from a different sort.
            if (sortingOptions == CoachClientListModel.SortingOptions.LAST_ONLINE) {
                binding.lastOnline.apply {
                    item.coachClient.lastOnline?.let {
                        text = DateFormatter.formatTimestamp(262144, it)
                    } ?: run {
                        text = "-"
                    }
                    visibility = View.VISIBLE
                }
            } else {
                if (binding.lastOnline.visibility != View.GONE) {
                    binding.lastOnline.visibility = View.GONE
                }
            }
            if (sortingOptions == CoachClientListModel.SortingOptions.BIRTHDAY) {
                binding.birthday.apply {
                    visibility = View.VISIBLE
                    text = item.coachClient.birthday()?.let {
                        val timestamp = Timestamp.Factory.fromMillis(it.time)
                        // The birth date keeps its day and month but takes the current year, with
                        // the time cleared to midnight, so the row shows this year's birthday. A
                        // null birthday gives empty text.
                        val thisYear =
                            Timestamp.yearOf(Timestamp.Factory.now())
                        val calendar = Timestamp.toCalendar(timestamp)
                        //noinspection MagicConstant
                        calendar[Calendar.YEAR] = thisYear
                        val thisYearBirthday = Timestamp(calendar.timeInMillis, TimeUnit.MILLISECONDS).withTime(0, 0, 0)
                        dataFormatter.formatDate(thisYearBirthday, DateFormatter.DateFormat._1_JAN_1970, false)
                    } ?: ""
                }
            } else {
                if (binding.birthday.visibility != View.GONE) {
                    binding.birthday.visibility = View.GONE
                }
            }

            val coachLabelVisibility =
                if (item.coachClient.isCoach()) View.VISIBLE else View.GONE
            binding.coachLabel.visibility = coachLabelVisibility

            val checkboxVisibility =
                if (selectable) View.VISIBLE else View.GONE
            binding.checkbox.visibility = checkboxVisibility
            val isChecked =
                binding.checkbox.isChecked
            // The checkbox only mirrors item.checked and is written only when it differs. Taps
            // reach the listener through itemView, not through the checkbox.
            if (isChecked != item.checked) {
                binding.checkbox.isChecked = item.checked
            }
            // The lambda reads the holder's item when the tap happens, so it reports whichever
            // item was bound last, not the item from the first bind.
            itemView.setOnClickListener { if (selectable) listener.onClientSelected(item) else listener.onClientClicked(item) }
        }
    }

    inner class ViewHolder(val binding: ViewHolderCoachClientListItemBinding, val listener: ItemClickListener) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            // Injection runs in init, before any onBindViewHolder call uses imageLoader or
            // dataFormatter; the component is looked up from the row's root view.
            Injector.getViewComponent(binding.root).inject(this)
        }
        @Inject
        lateinit var imageLoader: ImageLoader

        @Inject
        lateinit var dataFormatter: DateFormatter

        lateinit var item: CoachClientListItem
    }
}

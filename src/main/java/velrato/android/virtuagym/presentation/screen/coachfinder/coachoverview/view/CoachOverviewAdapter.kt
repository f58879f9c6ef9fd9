/*
 * Binds CoachOverviewItem rows to grid cells, each showing a name, a job title, a thumbnail and a
 * selection marker. Row count and content come from the data field rather than from ListAdapter's
 * own list, so data and listener must both be assigned before the adapter is laid out. Each view
 * holder gets its image loader through the injector tied to its view. A click passes the coach and
 * its picture holder to the listener so the picture can take part in the transition.
 */
package velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.model.CoachOverviewItem
import velrato.virtuagym.client.android.databinding.ViewHolderCoachesOverviewItemLayoutBinding
import javax.inject.Inject

/**
 * Adapter responsible to display the list of Coaches in the Coach Finder overview.
 */
class CoachOverviewAdapter(callback: DiffUtil.ItemCallback<Any>) : ListAdapter<Any, RecyclerView.ViewHolder>(callback) {

    interface OnCoachClickListener {
        fun onCoachClicked(coachProfile: CoachProfile, pictureHolder: RelativeLayout)
    }

    /**
     * lateinit: reading it before assignment throws, and getItemCount reads it.
     */
    lateinit var data: List<CoachOverviewItem>

    lateinit var listener: OnCoachClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ViewHolderCoachesOverviewItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The listener is read when the holder is created, so it must be assigned before the first
        // layout.
        return CoachProfileViewHolder(binding, listener)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CoachProfileViewHolder).bind(data[position])
    }

    inner class CoachProfileViewHolder(
        val binding: ViewHolderCoachesOverviewItemLayoutBinding,
        val listener: OnCoachClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        @Inject
        lateinit var imageLoader: ImageLoader
        lateinit var item: CoachOverviewItem

        init {
            // Injecting in init ensures imageLoader is set before bind is first called.
            Injector.obtain(itemView).inject(this)
        }

        fun bind(item: CoachOverviewItem) {
            this.item = item

            binding.fullName.text = item.coachProfile.fullName
            // Loads the thumbnail at a fixed 220x220 profile quality and shows a placeholder until
            // it arrives.
            val builder = imageLoader.load(item.coachProfile.thumbId, ImageQualityPath.PROFILE_PICTURE_THUMB_220_220)
            builder.placeholder()
            builder.into(binding.coachPicture)
            // Example: memberId 42 gives the transition name "42", which openCoachProfile reads
            // back with getTransitionName.
            ViewCompat.setTransitionName(binding.coachPictureHolder, item.coachProfile.memberId.toString())
            binding.jobTitle.text = item.coachProfile.jobTitle
            // The click listener is reset on every bind, so a recycled holder reports its current
            // coach; the throttling limits repeated taps.
            itemView.setThrottledClickListener {
                listener.onCoachClicked(item.coachProfile, binding.coachPictureHolder)
            }

            // Both branches set the visibility because holders are recycled; without this, a
            // marker from an earlier coach would stay visible.
            if (item.isSelected) {
                binding.selectedIndicator.visibility = View.VISIBLE
            } else {
                binding.selectedIndicator.visibility = View.GONE
            }
        }
    }
}

/*
 * Shows equipment entries in a RecyclerView, each row with an image and a name. ListAdapter diffs
 * the submitted lists, onCreateViewHolder inflates a row binding, and onBindViewHolder passes each
 * item to the inner ViewHolder. The holder reads the injected imageLoader, so that field must be
 * set before any row binds.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.view

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.createItemDiffCallback
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageLoaderBuilder
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.features.ui.activity.databinding.ViewHolderActivityDetailEquipmentItemBinding

import javax.inject.Inject

/**
 * The lambda passed to createItemDiffCallback compares items by technicalName only.
 */
class ActivityDetailEquipmentAdapter @Inject constructor() :
    ListAdapter<ActivityDetailEquipmentItem, RecyclerView.ViewHolder>(createItemDiffCallback { o, n -> o.technicalName == n.technicalName }) {

    // Only bind reads this field, and a lateinit property throws if it is read before it is set.
    @Inject
    lateinit var imageLoader: ImageLoader

    // The cast relies on onCreateViewHolder always returning this class's ViewHolder.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ViewHolder(ViewHolderActivityDetailEquipmentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    inner class ViewHolder(val binding: ViewHolderActivityDetailEquipmentItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ActivityDetailEquipmentItem) {
            val technicalName = item.technicalName
            // Names with this prefix never reach the image loader.
            if (technicalName.startsWith("unknown_key_")) {
                // Equipment without an image: show the placeholder drawable directly
                binding.image.setImageResource(R.drawable.equipment_placeholder)
            } else {
                // For example, technicalName "helmet" loads images/equipment/helmet.png at the
                // 600x600 equipment quality.
                val builder: ImageLoaderBuilder = imageLoader
                    .load("images/equipment/$technicalName.png", ImageQualityPath.ACTIVITY_EQUIPMENT_600_600)
                builder.placeholder(R.drawable.equipment_placeholder)
                builder.centerCrop()
                builder.into(binding.image)
            }

            // The label is set on both branches, so a recycled row never keeps an old name.
            binding.text.text = item.name
        }
    }

}

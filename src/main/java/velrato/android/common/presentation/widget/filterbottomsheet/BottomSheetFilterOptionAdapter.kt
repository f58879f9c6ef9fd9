/*
 * Shows filter options in a RecyclerView, each row with an optional thumbnail, a title and a
 * control picked by selectionType: a radio button, a bare check mark, or a checkbox.
 * onCreateViewHolder copies selectionType and listener into each ViewHolder, so both must be set
 * before the first holder is created, and later changes reach only holders created after them.
 * Taps and control changes are passed to listener.onItemChecked. The adapter never changes
 * item.isSelected itself, so the caller must submit an updated list to redraw the selection.
 */
package velrato.android.common.presentation.widget.filterbottomsheet

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.createItemDiffCallback
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.postToParent
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.features.common.databinding.ViewHolderBottomSheetFilterOptionBinding
import javax.inject.Inject

class BottomSheetFilterOptionAdapter @Inject constructor() : ListAdapter<BottomSheetFilterOptionItem, BottomSheetFilterOptionAdapter.ViewHolder>(createItemDiffCallback { oldItem, newItem -> oldItem.uniqueId == newItem.uniqueId }) {

    @Inject lateinit var imageLoader: ImageLoader
    // Reading this before it is assigned throws, so set it before the list is shown.
    lateinit var selectionType: SelectionType
    lateinit var listener: ViewHolder.Listener

    enum class SelectionType {
        SINGLE,
        SINGLE_WITHOUT_BUTTON,
        MULTIPLE
    }

    class ViewHolder(
        val binding: ViewHolderBottomSheetFilterOptionBinding,
        val imageLoader: ImageLoader,
        val selectionType: SelectionType,
        val listener: Listener
    ) : RecyclerView.ViewHolder(binding.root) {

        interface Listener {
            fun onItemChecked(item: BottomSheetFilterOptionItem, checked: Boolean)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ViewHolderBottomSheetFilterOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ViewHolder(
            binding,
            imageLoader,
            selectionType,
            listener
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)

        val binding = holder.binding

        // A row tap goes through the same path as the control. For SINGLE, checking the radio
        // button fires its checked-change listener, and a button that is already checked fires
        // nothing. The else branch (MULTIPLE) toggles the checkbox, whose listener then reports
        // the new state. SINGLE_WITHOUT_BUTTON has no control, so it reports checked = true
        // directly.
        binding.root.setThrottledClickListener {
            when (holder.selectionType) {
                SelectionType.SINGLE -> holder.binding.radioButton.isChecked = true
                SelectionType.SINGLE_WITHOUT_BUTTON -> holder.listener.onItemChecked(item, true)
                else -> holder.binding.checkbox.apply { isChecked = !isChecked }
            }
        }

        // Setup image
        val imageId = item.imageId

        // show() and hide() run on every bind because a recycled row may still hold the visibility
        // set for an earlier item.
        if (imageId != null) {
            binding.image.show()
            val builder = holder.imageLoader.load(imageId, ImageQualityPath.COACH_HOME_THUMB_220_220)

            // The placeholder is set only when a fallback resource exists, and into() comes last,
            // after the builder is fully configured.
            item.imageFallbackResId?.let {
                builder.placeholder(it)
            }

            builder.centerCrop()
            builder.into(binding.image)
        } else {
            binding.image.hide()
        }

        // Setup title, checkbox and radio button
        binding.title.text = item.name

        when (holder.selectionType) {
            SelectionType.SINGLE -> {
                binding.checkbox.hide()
                binding.radioButton.apply {
                    show()
                    postToParent()
                    // The old listener is cleared before isChecked is restored, so binding a
                    // recycled row does not report a change for the previous item or the current
                    // one.
                    setOnCheckedChangeListener(null)
                    isChecked = item.isSelected
                    setOnCheckedChangeListener { _, checked ->
                        holder.listener.onItemChecked(item, checked)
                    }
                }
            }
            SelectionType.SINGLE_WITHOUT_BUTTON -> {
                binding.checkbox.hide()
                binding.radioButton.hide()
                // With no control, the check mark alone shows whether the item is selected.
                if (item.isSelected) {
                    binding.checkMark.show()
                } else {
                    binding.checkMark.hide()
                }
            }
            else -> {
                binding.radioButton.hide()
                binding.checkbox.show()
                binding.checkbox.postToParent()
                // The listener is cleared first here too, so restoring the checkbox state on a
                // recycled row sends no callback.
                binding.checkbox.setOnCheckedChangeListener(null)
                binding.checkbox.isChecked = item.isSelected
                binding.checkbox.setOnCheckedChangeListener { _, checked ->
                    holder.listener.onItemChecked(item, checked)
                }
            }
        }
    }
}

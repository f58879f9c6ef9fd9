/*
 * Shows workout images as fixed-width tiles in a RecyclerView, diffed by the ItemCallback passed
 * in. Each holder gets its image loader and accent colour injected when it is created.
 * onBindViewHolder then turns each tile into one of two forms: an image tile, loaded from a URL
 * when remote or set from a bitmap when local, or an add-image tile with a dashed border. Taps go
 * to clickListener, which must be assigned before the first bind.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Callback
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageItem
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderWorkoutEditorImageItemLayoutBinding
import javax.inject.Inject

class WorkoutEditorImagesAdapter(
    callback: DiffUtil.ItemCallback<WorkoutEditorImageItem>,
) : ListAdapter<WorkoutEditorImageItem, RecyclerView.ViewHolder>(callback) {

    /**
     * Read inside the click handlers set on every bind; if it was never assigned, a tap throws
     * UninitializedPropertyAccessException.
     */
    lateinit var clickListener: ClickListener

    // Fraction of the parent's measured width that each item takes
    var widthRatio: Float = 0f

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding by lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderWorkoutEditorImageItemLayoutBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        }

        // Width is fixed once per holder from the parent's measured width, e.g. 1000 px times 0.4
        // gives 400 px; with widthRatio left at 0, or a parent not yet measured, it comes out as
        // 0.
        val targetWidth = parent.measuredWidth * widthRatio

        binding.root.layoutParams.width = targetWidth.toInt()

        return WorkoutImageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as WorkoutImageViewHolder

        val item = getItem(position)

        viewHolder.item = item

        with(viewHolder.binding) {
            with(selectionBorder) {
                // The border is tinted on every bind, so a recycled holder always takes the
                // current accent colour.
                backgroundTintList = ColorStateList.valueOf(viewHolder.accentColor.resolveColor())

                if (item.isSelected) {
                    show()
                } else {
                    // Hidden but still taking its space
                    visibility = View.INVISIBLE
                }
            }

            with(imageHolder) {
                // imageHolder is shown explicitly because a recycled holder may still have it
                // invisible from an earlier add-image bind.
                if (item.hasImage) {
                    show()

                    if (item.isRemote) {
                        // Remote images are requested at the IMAGE_1280_720 quality path with the
                        // loader's default options.
                        viewHolder.imageLoader
                            .load(item.imageUrl, ImageQualityPath.IMAGE_1280_720)
                            .applyDefaults()
                            .into(workoutImage, object : Callback {
                                override fun onError(e: Exception?) {
                                }

                                override fun onSuccess() {
                                    // For a remote image the loader is hidden once it has loaded.
                                    // Local bitmaps never reach this.
                                    viewHolder.binding.loader.hide()
                                }
                            })
                    } else {
                        workoutImage.setImageBitmap(item.bitmap)
                        loader.hide()
                    }
                }
            }

            // Only one of the two tiles is visible per item: hasImage true hides this one, while
            // false shows it and makes imageHolder invisible so it keeps its space.
            with(addImageHolder) {
                if (item.hasImage) {
                    hide()
                } else {
                    show()

                    loader.hide()
                    imageHolder.visibility = View.INVISIBLE

                    // A new dashed-stroke drawable is built on every bind from dimension and
                    // colour resources; getDimension returns pixels, and only the stroke width is
                    // truncated to an Int.
                    addImageBorder.background =
                        GradientDrawable().apply {
                            setStroke(
                                /* width = */
                                viewHolder.itemView.resources.getDimension(R.dimen.border_image_add_dashed)
                                    .toInt(),
                                /* color = */
                                viewHolder.itemView.resources.getColor(R.color.sv_black_primary_at_17_percent),
                                /* dashWidth = */
                                viewHolder
                                    .itemView
                                    .resources
                                    .getDimension(R.dimen.border_image_add_dashed_length),
                                /* dashGap = */
                                viewHolder
                                    .itemView
                                    .resources
                                    .getDimension(R.dimen.border_image_add_dashed_gap)
                            )
                            cornerRadius =
                                viewHolder.itemView.resources.getDimension(R.dimen.border_radius_large)
                        }
                }
            }
            // Listeners are replaced on each bind so they capture the item now shown, not one from
            // an earlier position.
            imageHolder.setOnClickListener {
                clickListener.onImageClicked(item)
            }
            addImageHolder.setOnClickListener {
                clickListener.onAddImageClicked()
            }
        }
    }

    inner class WorkoutImageViewHolder(val binding: ViewHolderWorkoutEditorImageItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        @Inject
        lateinit var imageLoader: ImageLoader

        @Inject
        lateinit var accentColor: AccentColor

        lateinit var item: WorkoutEditorImageItem

        init {
            // Injection runs in the constructor, so imageLoader and accentColor are set before the
            // first onBindViewHolder reads them; the component is looked up from the row's view.
            Injector.getViewComponent(binding.root).inject(this)
        }
    }

    /**
     * onImageClicked receives the bound item, while onAddImageClicked carries nothing because the
     * add tile has no image.
     */
    interface ClickListener {
        fun onImageClicked(image: WorkoutEditorImageItem)
        fun onAddImageClicked()
    }
}

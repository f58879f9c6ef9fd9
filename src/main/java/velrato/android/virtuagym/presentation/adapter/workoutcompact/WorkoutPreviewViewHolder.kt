/*
 * Binds one workout preview card and routes its taps. Dependencies are injected in init, so bind
 * can use imageLoader and workoutBus straight away. bind stores the item, loads its image, toggles
 * the pro badge, fills the text and installs a click handler that reads the stored item.
 */
package velrato.android.virtuagym.presentation.adapter.workoutcompact

import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderWorkoutPreviewItemLayoutBinding
import javax.inject.Inject

class WorkoutPreviewViewHolder(
    val binding: ViewHolderWorkoutPreviewItemLayoutBinding,
    val listener: CompactWorkoutAdapter.Listener?
) : RecyclerView.ViewHolder(binding.root) {

    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var workoutBus: WorkoutBus

    /**
     * Set only by bind. The click handler reads this property, so a recycled holder reports the
     * item bound to it most recently.
     */
    lateinit var item: WorkoutPreviewListItem

    init {
        Injector.getViewComponent(binding.root).inject(this)
    }

    fun bind(listItem: WorkoutPreviewListItem) {
        this.item = listItem

        // The image request uses the IMAGE_1280_720 quality path with no transform and
        // placeholder_image_list as its placeholder, and targets workoutImage.
        val builder = imageLoader.load(listItem.imageUrl, ImageQualityPath.IMAGE_1280_720)
        builder.noTransform()
        builder.placeholder(R.drawable.placeholder_image_list)
        builder.into(binding.workoutImage)

        // Both branches are needed because views are recycled: a card previously bound to a pro
        // item would otherwise keep its badge.
        if (item.isPro) {
            binding.proIcon.show()
        } else {
            binding.proIcon.hide()
        }

        binding.title.text = item.title
        binding.subtitle.text = item.subtitle

        // The bus is notified before the optional listener; both are told of the same item.
        binding.button.setOnClickListener {
            workoutBus.notifyExplorePlanSelected(item.id, item.subtitle)
            listener?.onItemClicked(item)
        }
    }
}

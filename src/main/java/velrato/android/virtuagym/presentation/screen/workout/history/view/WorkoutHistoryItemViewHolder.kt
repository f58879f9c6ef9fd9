/*
 * Renders one workout history entry: a title, a relative date range, an image, either progress or
 * completion, a remove button, and a tap that opens the diary. The constructor injects
 * dependencies and builds a grayscale filter once. bind then fills the views from an item and can
 * run many times as rows are reused. formatRelativeDay turns the start and end timestamps into
 * day-level phrases for the subtitle.
 */
package velrato.android.virtuagym.presentation.screen.workout.history.view

import velrato.android.common.domain.prefs.VelratoPrefs
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.color.ColorFilterFactory
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageLoaderBuilder
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItem
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderWorkoutHistoryItemBinding
import java.util.Locale
import javax.inject.Inject

class WorkoutHistoryItemViewHolder constructor(val binding: ViewHolderWorkoutHistoryItemBinding) : RecyclerView.ViewHolder(binding.root) {

    companion object {

        @JvmStatic
        fun formatRelativeDay(timestamp: Timestamp): String {
            var formattedDay = ""
            val startOfDay = timestamp.withTime(0, 0, 0)
            formattedDay += android.text.format.DateUtils.getRelativeTimeSpanString(startOfDay.toMillis(), Timestamp.Factory.now().withTime(0, 0, 0).toMillis(), android.text.format.DateUtils.DAY_IN_MILLIS).toString().lowercase(Locale.getDefault())
            return formattedDay
        }
    }

    interface OnItemDeleteClickListener {

        fun onItemDelete(item: WorkoutHistoryItem)
    }

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var prefs: VelratoPrefs

    @Inject
    lateinit var colorFilterFactory: ColorFilterFactory

    @Inject
    lateinit var navigator: Navigator

    private val grayscaleFilter: ColorMatrixColorFilter
    private var deleteClickListener: OnItemDeleteClickListener? = null

    init {
        // Injection must run first, because the lateinit fields below are read in this init block
        // and in bind.
        Injector.getViewComponent(itemView).inject(this)

        // Fails early when the factory was not injected
        colorFilterFactory

        val colorScale = 10
        // This is an identity matrix with colorScale added as an offset to the red, green and blue
        // channels, with alpha unchanged, so every pixel is lightened by that amount.
        val contrastRaiseColorMatrixArray = floatArrayOf(
                1f, 0f, 0f, 0f, colorScale.toFloat(),
                0f, 1f, 0f, 0f, colorScale.toFloat(),
                0f, 0f, 1f, 0f, colorScale.toFloat(),
                0f, 0f, 0f, 1f, 0f)

        val contrastMatrix = ColorMatrix(contrastRaiseColorMatrixArray)

        // Saturation 0 removes the color first, and postConcat then applies the offset, which
        // gives a lightened grayscale image.
        val saturationMatrix = ColorMatrix()
        saturationMatrix.setSaturation(0f)
        saturationMatrix.postConcat(contrastMatrix)
        grayscaleFilter = ColorMatrixColorFilter(saturationMatrix)
    }

    fun bind(item: WorkoutHistoryItem, deleteClickListener: OnItemDeleteClickListener?) {
        this.deleteClickListener = deleteClickListener

        binding.title.text = item.title

        val formattedStartDay: String = formatRelativeDay(item.startTime)
        val formattedEndDay: String = formatRelativeDay(item.endTime)

        // isActive holds when the start day, taken at midnight, is the day before today.
        val isActive = Timestamp.Factory.now().yesterday().isSameDay(item.startTime.withTime(0, 0, 0))
        val isFuture = Timestamp.Factory.now().withTime(0, 0, 0).isBefore(item.endTime.yesterday())

        // isFuture is tested first, so it decides the text when both flags hold.
        val textResourceId = when {
            isFuture -> R.string.workout_history_date_range_scheduled_periodization
            isActive -> R.string.workout_history_date_range_yesterday
            else -> R.string.workout_history_date_range
        }

        val dateString: String = itemView.resources.getString(textResourceId)
        binding.subtitle.text = dateString.format(formattedStartDay, formattedEndDay)

        val imageUrl = item.imageUrl
        // A null or empty URL uses the default drawable and does not call the loader.
        if (!imageUrl.isNullOrEmpty()) {
            val builder: ImageLoaderBuilder = imageLoader.load(imageUrl, ImageQualityPath.IMAGE_1280_720)
            builder.applyDefaults()
            builder.into(binding.image)
        } else {
            binding.image.setImageDrawable(resourceRetriever.getDrawable(R.drawable.image_periodization_default))
        }

        // Future rows get both the grayscale filter and a reduced alpha. Other rows clear both, so
        // a reused holder does not keep that look.
        binding.image.colorFilter = if (isFuture) grayscaleFilter else null
        itemView.alpha = if (isFuture) 0.8f else 1f

        val total = item.total.toDouble()
        // Example: 3 done of 4 total gives 0.75 * 100 = 75, so the progress branch runs. 4 of 4,
        // or more done than total, reaches 100 or more and takes the completed branch.
        val donePercentage = Math.round((item.done / total) * 100).toInt()
        val doneString = String.format(resourceRetriever.getString(R.string.workout_history_done), item.done)

        if (donePercentage < 100) {
            binding.progress.progress = donePercentage
            binding.doneExercises.text = doneString
            binding.donePercentage.text = String.format(resourceRetriever.getString(R.string.percentage), donePercentage)
            binding.progress.show()
            binding.doneExercises.show()
            binding.donePercentage.show()
            binding.checkmark.hide()
            binding.completedText.hide()
        } else {
            binding.completedText.text = resourceRetriever.getString(R.string.workout_custom) + " - " + doneString
            binding.progress.hide()
            binding.doneExercises.hide()
            binding.donePercentage.hide()
            binding.checkmark.show()
            binding.completedText.show()
        }

        val removeButton = binding.removeButton
        if (deleteClickListener != null) {
            removeButton.setOnClickListener { this.deleteClickListener!!.onItemDelete(item) }
        } else {
            removeButton.hide()
        }

        // Opens the diary at the item's start when its end falls on today, and at the current time
        // otherwise.
        itemView.setOnClickListener {
            val today = Timestamp.Factory.now().withTime(0, 0, 0)
            if (item.endTime.isSameDay(today)) {
                navigator.openDiary(item.startTime, null)
            } else {
                navigator.openDiary(Timestamp.Factory.now(), null)
            }
        }
    }
}

package velrato.android.virtuagym.presentation.screen.training.summary.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import velrato.android.ui.activity.domain.model.trainingsummary.TrainingSummaryItem
import velrato.android.ui.activity.domain.model.trainingsummary.TrainingSummaryOption

/**
 * The list of summary figures the member can put on the shared image, one switch row each. The
 * rows work on copies, so showing them all unchecked leaves the given items as they are.
 */
class TrainingSummaryOptionsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    var onOptionSelected: ((TrainingSummaryItem) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    fun setOptions(options: List<TrainingSummaryItem>, checkedOptions: List<TrainingSummaryOption>) {
        removeAllViews()
        options.forEach { option ->
            val row = TrainingSummaryItem(
                option.option, option.title, option.value, option.shortValue, option.subtitleSuffix,
                option.option in checkedOptions, option.isShareable
            )
            addView(TrainingSummaryListItemView(context, row) { onOptionSelected?.invoke(it) })
        }
    }
}

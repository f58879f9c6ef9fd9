/*
 * Builds the strength variant of a history card by inflating one row per set into the card content
 * container, plus one RPE row after them when an RPE is present. bindTypeData clears the container
 * and then calls addSetView once for each index of the set data. For REPS sets that data comes
 * from bitmask, and for SECONDS sets it comes from reps. bindRpe only appends, so it must run
 * after bindTypeData, or the clear removes its row. The lateinit card content binding must be set
 * before any of these methods run.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings

import velrato.android.activity_core.domain.model.activity.ActivityRpe
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.VelratoAppBase
import velrato.android.common.extensions.formatTrimmed
import velrato.android.common.extensions.show
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.ViewHolderActivityHistoryListItemBinding
import velrato.android.features.ui.activity.databinding.ViewHolderActivityHistoryListItemCardContentStrengthBinding
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItem

import java.util.Locale

class ActivityHistoryListItemStrengthViewHolder(binding: ViewHolderActivityHistoryListItemBinding) :
    ActivityHistoryListItemViewHolder(binding) {

    lateinit var cardContentBinding: ViewHolderActivityHistoryListItemCardContentStrengthBinding


    inner class ListItemSetItemViewHolder
    inner class ListItemRpeItemViewHolder

    fun addSetView(typeData: ActivityHistoryItem.StrengthTypeData, setIndex: Int) {
        val container: ViewGroup = cardContentBinding.container
        // Set item layout with its value, title and weight views
        val view = LayoutInflater.from(container.context).inflate(R.layout.view_holder_activity_history_list_item_set_item, container, false)
        // Each lookup throws NullPointerException naming the resource when the inflated layout
        // lacks that id, so a layout change fails at bind time instead of going unnoticed.
        val valueView = ViewBindings.findChildViewById<TextView>(view, R.id.set_amount_text)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.set_amount_text))
        val titleView = ViewBindings.findChildViewById<TextView>(view, R.id.set_number_text)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.set_number_text))
        val weightView = ViewBindings.findChildViewById<TextView>(view, R.id.set_weight_text)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.set_weight_text))
        // Inflating with attachToRoot false and then adding the view here keeps the container's
        // layout params; the cast requires the layout root to be a LinearLayout.
        container.addView(view as LinearLayout)

        // Set titles are one-based: setIndex 0 formats the template with 1.
        titleView.text = itemView.resources.getString(
            R.string.results_set_template,
            setIndex + 1
        )

        // For example, a REPS set whose bitmask entry at index 2 is 10 shows "10 x", and a SECONDS
        // set whose reps entry is 30 shows "30 s". Locale.ENGLISH keeps the digits independent of
        // the device locale.
        valueView.text = when (typeData.setType) {
            SetType.REPS -> {
                "%d x".format(Locale.ENGLISH, typeData.bitmask[setIndex])
            }
            SetType.SECONDS -> {
                "%d s".format(Locale.ENGLISH, typeData.reps[setIndex])
            }
        }

        // Sets past the end of amounts get no weight text and keep whatever the layout defines.
        if (setIndex < typeData.amounts.size) {
            val amountString = typeData.amounts[setIndex].formatTrimmed(1)
            val unit = itemView.resources.getString(
                if (VelratoAppBase.prefs.usesMetricSystem()) {
                    R.string.weight_unit_kg
                } else {
                    R.string.weight_unit_lb
                }
            )
            weightView.text = String.format("%s %s", amountString, unit)
        }

        // Weight visibility depends only on isCompleted, so an incomplete activity keeps the row
        // spacing but hides every weight.
        weightView.visibility = if (typeData.isCompleted) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    override fun bindTypeData(typeData: ActivityHistoryItem.TypeData) {
        typeData as ActivityHistoryItem.StrengthTypeData

        // Clearing first stops rows from an earlier binding from piling up when the holder is
        // recycled.
        cardContentBinding.container.removeAllViews()

        var index = 0
        when (typeData.setType) {
            SetType.REPS -> {
                // Only the element count matters here, since each element yields one row with the
                // next index.
                for (rep in typeData.bitmask) {
                    addSetView(typeData, index++)
                }
            }
            SetType.SECONDS -> {
                for (second in typeData.reps) {
                    addSetView(typeData, index++)
                }
            }
        }
    }


    override fun bindRpe(rpe: ActivityRpe?) {
        if (rpe != null) {
            val container: ViewGroup = cardContentBinding.container
            // RPE item layout with its icon and title views
            val view = LayoutInflater.from(container.context).inflate(R.layout.view_holder_activity_history_list_item_rpe_item, container, false)
            val rpeIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.rpe_icon)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.rpe_icon))
            val rpeTitle = ViewBindings.findChildViewById<TextView>(view, R.id.rpe_title)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.rpe_title))
            container.addView(view as ConstraintLayout)

            rpeTitle.show()

            rpeIcon.setImageResource(rpe.selectedDrawableResId)
            rpeIcon.show()
        }
    }
}

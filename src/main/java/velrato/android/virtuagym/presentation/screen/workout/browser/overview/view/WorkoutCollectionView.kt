package velrato.android.virtuagym.presentation.screen.workout.browser.overview.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.presentation.adapter.workoutcompact.CompactWorkoutAdapter
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem

/**
 * A card with a title and a horizontal carousel of workouts ([adapterCompact]): one row of the
 * workout browser, and the base of the workout cards. A tap on a workout goes to
 * [onWorkoutClicked], a tap on the action button to [onActionClicked].
 */
open class WorkoutCollectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseCardView(context, attrs) {

    var onWorkoutClicked: ((WorkoutPreviewListItem) -> Unit)? = null

    var onActionClicked: (() -> Unit)? = null

    val adapterCompact = CompactWorkoutAdapter(object : CompactWorkoutAdapter.Listener {
        override fun onItemClicked(item: WorkoutPreviewListItem) {
            onWorkoutClicked?.invoke(item)
        }
    })

    /** The listener the action button is given; it hands the tap on to [onActionClicked]. */
    val clickListener = OnClickListener { onActionClicked?.invoke() }

    init {
        setContentView(RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = adapterCompact
        })
    }

    fun setCollectionTitle(title: String) {
        setTitle(title)
    }

    fun setTitleClickListener(listener: () -> Unit) {
        setTitle(baseBinding.titleText.text.toString(), OnClickListener { listener() })
    }

    fun showActionButton(@StringRes textResId: Int, listener: OnClickListener) {
        showActionButton(context.getString(textResId), listener)
    }

    fun hideActionButton() {
        bottomActionCard?.visibility = GONE
        baseBinding.divider.visibility = GONE
    }
}

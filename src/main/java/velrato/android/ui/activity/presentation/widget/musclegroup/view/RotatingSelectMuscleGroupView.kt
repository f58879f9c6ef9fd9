/*
 * Shows a body figure in a ViewAnimator that flips between front and back, and implements the
 * presenter's view contract so the presenter can highlight a muscle group and turn to the side
 * that holds it. Construction injects the presenter, links it to this view and, when the presenter
 * lacks either highlight array, fills its key lists, value maps and highlight id arrays from
 * resources. The flip methods keep the presenter's frontVisible flag matched to the displayed
 * child.
 */
package velrato.android.ui.activity.presentation.widget.musclegroup.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import velrato.android.common.presentation.widget.confirmation.view.DispatchingTouchListener
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.WidgetSelectMusclegroupsBinding
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityScreenClickListener
import velrato.android.ui.activity.presentation.widget.musclegroup.presenter.SelectMuscleGroupPresenter
import velrato.android.ui.activity.presentation.widget.musclegroup.presenter.SelectMuscleGroupPresenter.MuscleGroupClickedListener
import javax.inject.Inject

class RotatingSelectMuscleGroupView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet
) : RelativeLayout(
    context,
    attrs
), SelectMuscleGroupPresenter.MuscleGroupView {


    @Inject
    lateinit var presenter: SelectMuscleGroupPresenter

    // The root is inflated unattached and then added by hand, so it joins this layout on first
    // access; init reads binding, so that happens during construction.
    private val binding: WidgetSelectMusclegroupsBinding by lazy(LazyThreadSafetyMode.NONE) {
        val view = WidgetSelectMusclegroupsBinding.inflate(
            LayoutInflater.from(context), this, false
        )

        addView(view.root)

        view
    }

    lateinit var muscleClickedListener: MuscleGroupClickedListener
    // Position of the back figure among the ViewAnimator's children; the front is at
    // FRONT_CHILD_INDEX, 0.
    val backChildIndex = 1

    override fun getMuscleGroupClickedListener(): MuscleGroupClickedListener = muscleClickedListener

    override fun showBackView() {
        // selectMuscleGroup and onRotateClicked read this flag to know which side is showing; the
        // icon then points to the other side.
        presenter.frontVisible = false
        binding.viewAnimator.displayedChild = backChildIndex
        binding.flipIcon.setImageResource(R.drawable.ic_flip_to_front_24dp)
    }

    override fun showFrontView() {
        presenter.frontVisible = true
        binding.viewAnimator.displayedChild = FRONT_CHILD_INDEX
        binding.flipIcon.setImageResource(R.drawable.ic_flip_to_back_24dp)
    }

    override fun disableInitialAnimation() {
        // Stops the ViewAnimator from animating its current child when it is first shown, so a
        // flip made while selecting a group shows no transition.
        binding.viewAnimator.setAnimateFirstView(false)
    }

    override fun setBackHighlightDrawable(backHighlightDrawable: Drawable?) {
        binding.backHighlight.setImageDrawable(backHighlightDrawable)
    }

    override fun setFrontHighlightDrawable(frontHighlightDrawable: Drawable?) {
        binding.frontHighlight.setImageDrawable(frontHighlightDrawable)
    }

    fun setMuscleGroupClickedListener(muscleGroupClickedListener: MuscleGroupClickedListener) {
        this.muscleClickedListener = muscleGroupClickedListener
    }

    companion object {

        const val FRONT_CHILD_INDEX = 0
    }

    init {
        InjectorActivityUI.component(this).inject(this)
        binding.flipIcon.setOnTouchListener(DispatchingTouchListener(this, 4))
        binding.flipButton.setOnClickListener(ActivityScreenClickListener(this, 6))
        presenter.view = this
        // loadPairs appends to the key lists, so loading runs only while a highlight array is
        // still null; skipping it once both exist keeps keys from being added twice.
        if (!(presenter.frontHighlightIds != null && presenter.backHighlightIds != null)) {
            // Load keys / values from arrays
            presenter.loadPairs(R.array.muscle_pairs_front, presenter.frontKeys, presenter.frontValues)
            presenter.loadPairs(R.array.muscle_pairs_back, presenter.backKeys, presenter.backValues)

            // Map muscle group keys to their values
            val keyToValue = presenter.keyToValue
            val keyArray = presenter.resourceRetriever.getStringArray(
                    R.array.muscle_groups_keys)
            val valueArray = presenter.resourceRetriever.getStringArray(R.array.muscle_groups_values)
            // Keys and values are paired by position, so 10 keys and 9 values throw with "Arrays
            // must be same size (keys: 10, values:9)".
            if (keyArray.size != valueArray.size) {
                throw IllegalArgumentException("Arrays must be same size (keys: " + keyArray.size + ", values:"
                                               + valueArray.size + ")")
            }
            // A repeated key keeps the value from its last position.
            for (i in keyArray.indices) {
                keyToValue[keyArray[i]] = valueArray[i]
            }

            // Load highlight image resource ids for front / back views
            presenter.frontHighlightIds = presenter.resourceRetriever.obtainTypedArray(
                    R.array.muscle_highlights_front)
            // Each TypedArray is indexed by a group's position in frontKeys or backKeys, so it
            // must list drawables in its pairs array's order.
            presenter.backHighlightIds = presenter.resourceRetriever.obtainTypedArray(
                    R.array.muscle_highlights_back)
        }
    }
}

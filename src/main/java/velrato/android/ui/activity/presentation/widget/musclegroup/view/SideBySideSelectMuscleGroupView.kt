/*
 * Shows the front and back body figures together and implements the presenter's view contract, so
 * a highlight simply sets an image on each side and the flip calls do nothing. Construction
 * injects the presenter, links it to this view and, when the presenter lacks either highlight
 * array, fills its key lists, value maps and highlight id arrays from resources.
 */
package velrato.android.ui.activity.presentation.widget.musclegroup.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.WidgetSelectSideBySideMusclegroupsBinding
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.widget.musclegroup.presenter.SelectMuscleGroupPresenter
import velrato.android.ui.activity.presentation.widget.musclegroup.presenter.SelectMuscleGroupPresenter.MuscleGroupClickedListener
import javax.inject.Inject

class SideBySideSelectMuscleGroupView constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context), SelectMuscleGroupPresenter.MuscleGroupView {
    @Inject
    lateinit var presenter: SelectMuscleGroupPresenter

    /**
     * Inflation attaches the layout's children straight to this view; init never reads binding, so
     * this happens when a highlight is first set.
     */
    private val binding: WidgetSelectSideBySideMusclegroupsBinding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetSelectSideBySideMusclegroupsBinding.inflate(LayoutInflater.from(context), this, true)
    }

    lateinit var muscleClickedListener: MuscleGroupClickedListener

    override fun getMuscleGroupClickedListener(): MuscleGroupClickedListener = muscleClickedListener

    /**
     * selectMuscleGroup calls this for a group found only on the back while frontVisible is true;
     * this view never clears that flag, so the call comes on every such selection and does
     * nothing.
     */
    override fun showBackView() {
        // Not needed for side-by-side view
    }

    override fun showFrontView() {
        // Not needed for side-by-side view
    }

    override fun disableInitialAnimation() {
        // Not needed for side-by-side view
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

    init {
        InjectorActivityUI.component(this).inject(this)
        presenter.view = this
        // loadPairs appends to the key lists, so this runs only while a highlight array is null;
        // the arrays are assigned last, after the size check below.
        if (presenter.frontHighlightIds == null || presenter.backHighlightIds == null) {
            // Load keys / values from arrays
            presenter.loadPairs(R.array.muscle_pairs_front, presenter.frontKeys, presenter.frontValues)
            presenter.loadPairs(R.array.muscle_pairs_back, presenter.backKeys, presenter.backValues)

            // Map muscle group keys to their values
            val keyToValue = presenter.keyToValue
            val keyArray = presenter.resourceRetriever.getStringArray(
                R.array.muscle_groups_keys
            )
            val valueArray = presenter.resourceRetriever.getStringArray(R.array.muscle_groups_values)
            // Keys and values are matched by index, so 12 keys and 11 values throw here, before
            // keyToValue gets any entry.
            if (keyArray.size != valueArray.size) {
                throw IllegalArgumentException(
                    "Arrays must be same size (keys: " + keyArray.size + ", values:"
                            + valueArray.size + ")"
                )
            }
            for (i in keyArray.indices) {
                keyToValue[keyArray[i]] = valueArray[i]
            }

            // Load highlight image resource ids for front / back views
            presenter.frontHighlightIds = presenter.resourceRetriever.obtainTypedArray(
                R.array.muscle_highlights_front
            )
            // Highlight ids are looked up by a group's index in frontKeys or backKeys, so each
            // array must follow its pairs array's order.
            presenter.backHighlightIds = presenter.resourceRetriever.obtainTypedArray(
                R.array.muscle_highlights_back
            )
        }
    }
}

/*
 * Lays out the strength part of the activity editor: a slider for the set type, a container with
 * one row per set, and an add-set button. The hosting screen calls setup once to wire the slider
 * and button to its Listener, then bindSets whenever the sets change, which rebuilds every row.
 * Injected helpers are filled in from the init block, so selectSet needs a real, non-preview view.
 * The show, hide and label methods only toggle visibility or text and keep no state of their own.
 */
package velrato.android.virtuagym.presentation.screen.activity.editor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.widget.slider.SliderView
import velrato.android.ui.activity.presentation.screen.activity.editor.view.ActivityEditorStrengthView
import velrato.android.ui.activity.presentation.screen.activity.editor.view.StrengthSetRowView
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.AdjustResizeKeyboardScrollViewHelper
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewStrengthEditorBinding
import javax.inject.Inject

/**
 * The strength part of the activity editor: the set type (repetitions or seconds), one row per
 * set and the add-set button.
 */
class StrengthEditorView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Used by selectSet to open the keyboard on the focused row; filled in by the Injector in
     * init.
     */
    @Inject
    lateinit var softKeyboardController: SoftKeyboardController

    @Inject
    lateinit var adjustResizeKeyboardScrollViewHelper: AdjustResizeKeyboardScrollViewHelper

    @Inject
    lateinit var primaryColor: PrimaryColor

    /**
     * Inflated with this view as parent and attached, so the layout's children become children of
     * this LinearLayout; it is created before the init block runs.
     */
    private val binding = ViewStrengthEditorBinding.inflate(LayoutInflater.from(context), this, true)

    val setsContainer: ActivityEditorStrengthView
        get() = binding.setsContainer

    val addSetButton: View
        get() = binding.addSetButton

    private var listener: Listener? = null

    /**
     * Injection is skipped in the layout preview (isInEditMode), so the lateinit fields stay unset
     * there and selectSet would throw if called.
     */
    init {
        orientation = VERTICAL
        if (!isInEditMode) {
            Injector.get(this).inject(this)
        }
    }

    /**
     * The listener parameter shadows the field, so the slider and button callbacks call the
     * listener passed here; calling setup again replaces both the stored and the wired listener.
     */
    fun setup(data: ActivityEditableData, listener: Listener) {
        this.listener = listener
        setsContainer.editableData = data
        // The selected index comes from SET_TYPES, whose order matches the labels: REPS gives 0
        // and "reps", SECONDS gives 1 and "seconds", and any other type gives -1.
        binding.setTypeSlider.setOptions(SET_TYPES.indexOf(data.setType), listOf(R.string.reps, R.string.seconds))
        binding.setTypeSlider.setListener(object : SliderView.Listener {
            override fun onOptionSelected(index: Int) {
                // The index follows SET_TYPES order, so the listener maps 0 to REPS and 1 to
                // SECONDS.
                listener.onSetTypeSelected(index)
            }

            override fun onDragStarted() {
                listener.onSliderTouchStarted()
            }

            override fun onDragEnded() {
                listener.onSliderTouchEnded()
            }
        })
        binding.addSetButton.setOnClickListener { listener.onAddSetClicked() }
    }

    /** One row per set of [data], each reporting to [listener]. */
    fun bindSets(data: ActivityEditableData, listener: ActivityEditorStrengthView.Listener) {
        setsContainer.editableData = data
        setsContainer.listener = listener
        // Every old row is dropped before rebuilding, so row positions always equal indices in
        // data.sets; for example, deleting the second of three sets leaves rows 0 and 1.
        setsContainer.removeAllViews()
        data.sets.indices.forEach { position ->
            val row = StrengthSetRowView(context, position, data.sets, data.definition.usesWeights, listener)
            row.bind(position)
            setsContainer.addView(row)
        }
    }

    /** Puts the focus on the set at [position], if there is one. */
    fun selectSet(position: Int) {
        // getChildAt returns null for a position outside the rows, so an out-of-range position
        // does nothing.
        val row = setsContainer.getChildAt(position) ?: return
        row.requestFocus()
        // findFocus gives the focused view inside the row, such as an input field; if none took
        // focus, the row itself gets the keyboard.
        softKeyboardController.showKeyboard(row.findFocus() ?: row)
    }

    /** A done activity keeps its set type; a planned one may still change it. */
    fun setInitialSliderType(done: Boolean) {
        binding.setTypeSlider.isEnabled = !done
    }

    /** The sets of a done activity are what was done, else what is planned. */
    fun setAmountLabel(done: Boolean) {
        binding.amountLabel.setText(if (done) R.string.strength_editor_done_amount else R.string.strength_editor_planned_amount)
    }

    fun show() {
        isVisible = true
    }

    fun showAddSetButton() {
        binding.addSetButton.isVisible = true
    }

    fun hideAddSetButton() {
        binding.addSetButton.isVisible = false
    }

    /**
     * Slider drag start and end are reported separately from the selection, so the host can react
     * to a touch while it is still in progress.
     */
    interface Listener {
        fun onSliderTouchStarted()
        fun onSliderTouchEnded()
        fun onAddSetClicked()
        fun onSetTypeSelected(position: Int)
    }

    companion object {
        /** The slider's options, in their order. */
        private val SET_TYPES = listOf(SetType.REPS, SetType.SECONDS)
    }
}

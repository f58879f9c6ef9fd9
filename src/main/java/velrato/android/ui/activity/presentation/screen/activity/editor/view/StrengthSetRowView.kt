/*
 * Renders one editable row in a list of strength sets, with a set number, a numeric value field,
 * an optional weight field, and rest and delete controls. The constructor inflates one of two
 * layouts depending on hasWeight, gathers their children into Binding and BindingWeight, wires the
 * listeners, and then calls bind to load sets[position]. Text edits are parsed, clamped to a range
 * and passed to Listener together with the row's current position, which bind can later change.
 * Keyboard focus is requested after a short delay, on a coroutine scoped to the injected
 * Lifecycle.
 */
package velrato.android.ui.activity.presentation.screen.activity.editor.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.viewbinding.ViewBindings

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.disableTextSelection
import velrato.android.common.extensions.doOnKeyboardNext
import velrato.android.common.extensions.formatTrimmed
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.presentation.color.ColorConverter
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.ui.activity.R
import velrato.android.ui.activity.injection.InjectorActivityUI

import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The view has only a code-level constructor taking domain data, so it cannot be inflated from
 * XML; the annotation silences the lint check that expects the standard view constructors.
 */
@SuppressLint("ViewConstructor")
class StrengthSetRowView(
    context: Context,
    var position: Int,
    private val sets: List<StrengthSet>,
    private val hasWeight: Boolean,
    private val listener: Listener?,
) : FrameLayout(context) {

    /**
     * Assigned only in bind, which init calls last; the text watchers read set.type and
     * set.weight.unit, so any text change before the first bind would throw.
     */
    lateinit var set: StrengthSet
    private val binding: Binding

    /**
     * Assigned only when hasWeight is true, so every access to it is guarded by hasWeight or
     * happens in code that only runs on the weight layout.
     */
    private lateinit var bindingWeight: BindingWeight

    /**
     * Filled by the injector call at the top of init, before any listener or coroutine can use it.
     */
    @Inject
    lateinit var softKeyboardController: SoftKeyboardController

    @Inject
    lateinit var lifecycle: Lifecycle

    /**
     * The watcher references are kept so replaceTextSilently can detach exactly these watchers
     * while it rewrites a clamped value, which stops the rewrite from re-entering the same
     * watcher.
     */
    private var setValueWatcher: TextWatcher? = null
    private var weightWatcher: TextWatcher? = null

    @Inject
    lateinit var accentColor: AccentColor

    // Constant
    private val focusDelayMillis = 200L

    /**
     * Order matters: injection first, then layout and binding setup, then the listeners that use
     * binding, and bind last so that set exists before any watcher reads it.
     */
    init {
        // Dependency Injection
        InjectorActivityUI.fromView(this).inject(this)

        if (hasWeight) {
            // Inflated with attachToRoot false and added explicitly, so root is the layout's own
            // root view rather than this FrameLayout.
            val root = LayoutInflater.from(context).inflate(R.layout.widget_activity_edit_set_weight, this, false)
            addView(root)
            // requireChild throws with the resource name when an ID is missing, so a layout that
            // lacks an expected view fails here at construction time.
            val removeSetButton = root.requireChild<ImageView>(R.id.delete_set_button)
            // The result is not kept; the call only checks that the view exists in the layout.
            root.requireChild<ImageView>(R.id.rest_icon)
            val restSummaryTextView = root.requireChild<TextView>(R.id.rest_summary_text)
            val restButton = root.requireChild<ImageView>(R.id.rest_value_button)
            root.requireChild<TextView>(R.id.set_label)
            root.requireChild<Guideline>(R.id.set_guideline)
            val setNumberTextView = root.requireChild<TextView>(R.id.set_number_text)
            val setValueEditText = root.requireChild<AppCompatEditText>(R.id.set_value_edit_text)
            val setValueButton = root.requireChild<ImageView>(R.id.set_value_button)
            val weightValueEditText = root.requireChild<AppCompatEditText>(R.id.weight_value_edit_text)
            val weightValueButton = root.requireChild<ImageView>(R.id.weight_value_button)
            val weightUnitTextView = root.requireChild<TextView>(R.id.weight_unit_text)
            // Throws ClassCastException if the layout root is not a ConstraintLayout; the cast
            // result is not kept.
            root as ConstraintLayout
            binding = Binding(
                setValueEditText,
                setValueButton,
                restButton,
                removeSetButton,
                setNumberTextView,
                restSummaryTextView,
            )
            bindingWeight = BindingWeight(weightValueEditText, weightUnitTextView, weightValueButton)
            initSetValueInputs()

            bindingWeight.weightValueEditText.disableTextSelection()
            // The button both reports the click and opens the keyboard on the weight field,
            // whereas tapping the field itself (next statement) only reports the click.
            weightValueButton.setThrottledClickListener {
                listener?.onSetValueClicked(this.position)
                showKeyboardForWeightInput()
            }
            bindingWeight.weightValueEditText.setThrottledClickListener {
                listener?.onSetValueClicked(this.position)
            }
            // Text highlight uses the accent colour at 20 percent alpha.
            bindingWeight.weightValueEditText.setHighlightColor(
                ColorConverter.withAlphaPercent(accentColor.resolveColor(), 20),
            )
            // Focus tints the field's background with the accent colour and reports
            // onWeightFocused; losing focus restores the bg_primary_light tint.
            bindingWeight.weightValueEditText.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    ViewCompat.setBackgroundTintList(
                        bindingWeight.weightValueEditText,
                        ColorStateList.valueOf(accentColor.resolveColor()),
                    )
                    listener?.onWeightFocused(this.position)
                } else {
                    ViewCompat.setBackgroundTintList(
                        bindingWeight.weightValueEditText,
                        ColorStateList.valueOf(
                            ContextCompat.getColor(bindingWeight.weightValueEditText.context, R.color.bg_primary_light),
                        ),
                    )
                }
            }
            // Parses the text as a Float and clamps it to 0..999. For example, typing 1250
            // rewrites the field to the formatted 999 and reports 999. Text that fails to parse,
            // such as an empty field, throws NumberFormatException, which is swallowed without
            // calling the listener. By the time this lambda runs, weightWatcher already holds this
            // same watcher, so the rewrite does not fire it again.
            weightWatcher = bindingWeight.weightValueEditText.doAfterTextChanged { text ->
                text ?: return@doAfterTextChanged
                try {
                    var weight = text.toString().toFloat()
                    if (weight > 999f) {
                        weight = 999f
                        bindingWeight.weightValueEditText.replaceTextSilently(
                            weight.formatTrimmed(roundDigits = 1),
                            weightWatcher,
                        )
                    } else if (weight < 0f) {
                        weight = 0f
                        bindingWeight.weightValueEditText.replaceTextSilently(
                            weight.formatTrimmed(roundDigits = 1),
                            weightWatcher,
                        )
                    }
                    // The unit is taken from the currently bound set, so the reported Weight keeps
                    // the set's existing unit.
                    listener?.onWeightChanged(this.position, Weight(weight, set.weight.unit))
                } catch (_: NumberFormatException) {
                }
            }

            // The keyboard's Next action on the weight field hands control to the listener to move
            // to the following row.
            bindingWeight.weightValueEditText.doOnKeyboardNext {
                listener?.onNextClicked(this.position)
            }
        } else {
            // This layout has no weight views, label or guideline, so bindingWeight stays
            // unassigned.
            val root = LayoutInflater.from(context).inflate(R.layout.widget_activity_edit_set, this, false)
            addView(root)
            val removeSetButton = root.requireChild<ImageView>(R.id.delete_set_button)
            root.requireChild<ImageView>(R.id.rest_icon)
            val restSummaryTextView = root.requireChild<TextView>(R.id.rest_summary_text)
            val restButton = root.requireChild<ImageView>(R.id.rest_value_button)
            val setNumberTextView = root.requireChild<TextView>(R.id.set_number_text)
            val setValueEditText = root.requireChild<AppCompatEditText>(R.id.set_value_edit_text)
            val setValueButton = root.requireChild<ImageView>(R.id.set_value_button)
            root as ConstraintLayout
            // Set Value
            binding = Binding(
                setValueEditText,
                setValueButton,
                restButton,
                removeSetButton,
                setNumberTextView,
                restSummaryTextView,
            )
            initSetValueInputs()
        }
        // Rest
        binding.restButton.setThrottledClickListener {
            // this.position is read when the click happens, so after a rebind the callback reports
            // the new index.
            listener?.onRestClicked(this.position)
        }
        binding.removeSetButton.setOnClickListener {
            listener?.onSetDeleted(this.position)
        }
        bind(position)
    }

    /**
     * Shared by both layouts and must run after binding is assigned.
     */
    private fun initSetValueInputs() {
        binding.setValueEditText.disableTextSelection()
        binding.setValueButton.setThrottledClickListener {
            listener?.onSetValueClicked(position)
            showKeyboardForSetValueInput()
        }
        binding.setValueEditText.setThrottledClickListener {
            listener?.onSetValueClicked(position)
        }

        binding.setValueEditText.setHighlightColor(
            ColorConverter.withAlphaPercent(accentColor.resolveColor(), 20),
        )
        // Focus gives the accent tint and reports onRepetitionsFocused; losing focus restores the
        // default tint and handles an empty field.
        binding.setValueEditText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                ViewCompat.setBackgroundTintList(
                    binding.setValueEditText,
                    ColorStateList.valueOf(accentColor.resolveColor()),
                )
                listener?.onRepetitionsFocused(position)
            } else {
                ViewCompat.setBackgroundTintList(
                    binding.setValueEditText,
                    ColorStateList.valueOf(
                        ContextCompat.getColor(binding.setValueEditText.context, R.color.bg_primary_light),
                    ),
                )
                // Don't allow an empty set value. Replace empty set value text with the min value.
                if (binding.setValueEditText.text.isNullOrEmpty()) {
                    binding.setValueEditText.replaceTextSilently(getSetMinValue().toString(), setValueWatcher)
                    // The silent replace bypasses the watcher, so the minimum value is reported to
                    // the listener explicitly here.
                    listener?.onRepetitionsChanged(position, getSetMinValue())
                }
            }
        }

        // Parses the text as an Int and clamps it to the set type's range. For example, with REPS,
        // 650 becomes 500 and 0 becomes 1; for other types the upper limit is 900. Empty text, or
        // digits too large for an Int, throw NumberFormatException and are ignored; an empty field
        // is filled in on blur instead.
        setValueWatcher = binding.setValueEditText.doAfterTextChanged { text ->
            text ?: return@doAfterTextChanged
            try {
                var value = text.toString().toInt()
                val min = getSetMinValue()
                val max = getSetMaxValue()
                if (value > max) {
                    value = max
                    binding.setValueEditText.replaceTextSilently(value.toString(), setValueWatcher)
                } else if (value < min) {
                    value = min
                    binding.setValueEditText.replaceTextSilently(value.toString(), setValueWatcher)
                }
                listener?.onRepetitionsChanged(
                    position,
                    value,
                )
            } catch (_: NumberFormatException) {
            }
        }

        // With a weight field, Next moves focus to this row's weight input; without one, the
        // listener is asked to move to the next row.
        binding.setValueEditText.doOnKeyboardNext {
            if (hasWeight) {
                showKeyboardForWeightInput()
            } else {
                listener?.onNextClicked(position)
            }
        }
    }

    /**
     * Focus, select-all and the keyboard all wait focusDelayMillis. Because the coroutine runs in
     * the Lifecycle's scope, it is cancelled if that lifecycle is destroyed first. Selecting all
     * means the next keystroke replaces the old value.
     */
    private fun showKeyboardForSetValueInput() {
        lifecycle.coroutineScope.launch {
            delay(focusDelayMillis)
            binding.setValueEditText.requestFocus()
            binding.setValueEditText.selectAll()
            softKeyboardController.showKeyboard(binding.setValueEditText)
        }
    }

    private fun showKeyboardForWeightInput() {
        lifecycle.coroutineScope.launch {
            delay(focusDelayMillis)
            bindingWeight.weightValueEditText.requestFocus()
            bindingWeight.weightValueEditText.selectAll()
            softKeyboardController.showKeyboard(bindingWeight.weightValueEditText)
        }
    }

    /**
     * Points the row at a new index and refreshes every displayed value. setText runs through the
     * attached watchers, so binding also reports the loaded value back through
     * onRepetitionsChanged and, when present, onWeightChanged.
     */
    fun bind(position: Int) {
        this.position = position
        // Throws IndexOutOfBoundsException if position is outside sets.
        set = sets[position]

        // Rows are displayed 1-based, so index 0 shows "1".
        binding.setNumberTextView.text = (position + 1).toString()

        binding.setValueEditText.setText(set.value.toString())
        // A focused field is re-selected so that typing replaces the newly bound value.
        if (binding.setValueEditText.hasFocus()) binding.setValueEditText.selectAll()
        if (hasWeight) {
            bindingWeight.weightValueEditText.setText(set.weight.formatted)
            if (bindingWeight.weightValueEditText.hasFocus()) bindingWeight.weightValueEditText.selectAll()
            bindingWeight.weightUnitTextView.text = resources.getString(set.weight.unit.nameResId)
        }

        // Show / hide remove button in each row
        if (sets.size == 1) {
            // With a single set, the delete button is hidden, so the last remaining set cannot be
            // removed from this row.
            binding.removeSetButton.hide()
        } else {
            binding.removeSetButton.show()
        }

        // The label is formatted with the set's own position field, not with this row's index.
        binding.restSummaryTextView.text = resources.getString(R.string.strength_set_rest_label, set.position)
    }

    /**
     * REPS allow up to 500; every other set type allows up to 900.
     */
    private fun getSetMaxValue(): Int = if (set.type == SetType.REPS) {
        500
    } else {
        900
    }

    /**
     * Both branches return 1, so the minimum is 1 for every set type.
     */
    private fun getSetMinValue(): Int = when (set.type) {
        SetType.REPS -> 1
        else -> 1
    }

    /**
     * Views present in both layouts.
     */
    class Binding(
        val setValueEditText: AppCompatEditText,
        val setValueButton: ImageView,
        val restButton: ImageView,
        val removeSetButton: ImageView,
        val setNumberTextView: TextView,
        val restSummaryTextView: TextView,
    )

    /**
     * Views that only the weight layout has.
     */
    class BindingWeight(
        val weightValueEditText: AppCompatEditText,
        val weightUnitTextView: TextView,
        weightValueButton: ImageView,
    )

    /**
     * Every callback receives the row index that is current when the event happens.
     */
    interface Listener {
        fun onRepetitionsChanged(position: Int, value: Int)
        fun onRestClicked(position: Int)
        fun onNextClicked(position: Int)
        fun onSetValueClicked(position: Int)
        fun onWeightChanged(position: Int, weight: Weight)
        fun onRepetitionsFocused(position: Int)
        fun onWeightFocused(position: Int)
        fun onSetDeleted(position: Int)
    }

    companion object {
        /**
         * Set the text of an editable without triggering the corresponding text watcher
         */
        private fun AppCompatEditText.replaceTextSilently(text: String, textWatcher: TextWatcher?) {
            // Inside apply, replace and length act on the Editable, while
            // removeTextChangedListener and addTextChangedListener resolve to the
            // AppCompatEditText receiver, because Editable has no such methods. The whole text
            // range is replaced in place.
            this.editableText.apply {
                if (textWatcher != null) {
                    removeTextChangedListener(textWatcher)
                    replace(0, this.length, text)
                    addTextChangedListener(textWatcher)
                } else {
                    // Without a watcher to detach, the replacement notifies any attached watchers
                    // as usual.
                    replace(0, this.length, text)
                }
            }
        }

        /**
         * Find a required child view of the inflated layout, failing when it is missing
         */
        private fun <T : View> View.requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(this, id)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
    }
}

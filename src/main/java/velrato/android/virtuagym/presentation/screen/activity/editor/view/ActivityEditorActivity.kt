/*
 * Runs the screen for editing one logged activity. It reads the editable data, a preselected input
 * field and a set position from the launching intent, gives the data to the injected presenter,
 * and builds the strength, cardio, RPE and note sections from it. The presenter calls back through
 * the View methods here to redraw sets, toggle the add-set button or close the screen. Listener
 * objects given to the strength and cardio views pass edits on to the presenter. Keyboard
 * callbacks, together with selectedInputField and currentSetPosition, decide which view is
 * scrolled above the keyboard, and the scroll view's tag keeps the position from before an
 * automatic scroll so it can be restored.
 */
package velrato.android.virtuagym.presentation.screen.activity.editor.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import velrato.android.activity_core.domain.model.activity.ActivityRpe
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.extensions.applyStatusBarInsets
import velrato.android.common.extensions.dpToPx
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.onClick
import velrato.android.common.extensions.show
import velrato.android.common.extensions.yOnScreen
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.widget.statuslabel.StatusLabelWidget
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter.InputFieldType
import velrato.android.ui.activity.presentation.screen.activity.editor.view.ActivityEditorStrengthView
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.AdjustResizeKeyboardScrollViewHelper
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityActivityEditorBinding
import java.io.Serializable
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Plays three roles: the presenter's view, the keyboard helper's change listener and the rest-time
 * sheet's listener.
 */
class ActivityEditorActivity : BaseActivity(), ActivityEditorPresenter.View,
    AdjustResizeKeyboardScrollViewHelper.OnKeyboardChangeListener,
    ActivityRestSelectionBottomSheetFragment.Listener {
    @Inject
    lateinit var presenter: ActivityEditorPresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var softKeyboardController: SoftKeyboardController

    @Inject
    lateinit var keyboardHelper: AdjustResizeKeyboardScrollViewHelper

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * NONE skips locking. The layout is inflated on the first read, which is the setContentView
     * call in onCreate.
     */
    val binding: ActivityActivityEditorBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityActivityEditorBinding.inflate(layoutInflater)
    }

    /**
     * The cast is not a safe cast, so starting the screen without this extra throws. The
     * companion's intent() is what writes it.
     */
    private val _activityEditableData: ActivityEditableData by lazy {
        intent.getSerializableExtra(EXTRA_EDITABLE_DATA) as ActivityEditableData
    }

    /**
     * Defaults to -1 when the extra is absent, meaning no set is preselected.
     */
    private val _preSelectedSetPosition: Int by lazy {
        intent.getIntExtra(EXTRA_SELECTED_SET_POSITION, -1)
    }

    /**
     * The safe cast yields null when the extra is missing, and null falls into the no-op branch of
     * the field-restoring when at the end of onCreate.
     */
    private val _preSelectedInputField: InputFieldType? by lazy {
        intent.getSerializableExtra(EXTRA_SELECTED_INPUT_FIELD) as? InputFieldType
    }

    val activityEditableData: ActivityEditableData
        get() = _activityEditableData

    /**
     * Set and cleared by the slider listener in bindStrengthData and read by the scroll view's
     * touch listener.
     */
    var strengthSliderActive: Boolean = false
    /**
     * Decides what onKeyboardHeightChanged scrolls to: NOTE scrolls the note, SET scrolls
     * currentSetPosition, and anything else does nothing.
     */
    var selectedInputField: InputFieldType? = null
    /**
     * The set whose rest time the sheet edits. -1 (ACTIVITY_ID) stands for the activity-level
     * rest, which updateRestTime passes to the presenter.
     */
    var currentSetPosition: Int = -1
    /**
     * A single sheet instance is reused. showSetPosition refills its fields before each show.
     */
    val restSelectionSheet = ActivityRestSelectionBottomSheetFragment()
    val focusDelayMs = 200L

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Injection has to happen before the injected keyboardHelper, presenter and clubFeatures
        // are touched below.
        Injector.get(this).inject(this)

        // The helper observes the content frame to report keyboard height and state changes back
        // to this activity.
        keyboardHelper.setupContentView(findViewById<FrameLayout>(android.R.id.content))
        keyboardHelper.keyboardChangeListener = this@ActivityEditorActivity

        // Tapping empty space inside the scroll content dismisses the keyboard.
        binding.scrollViewInnerContainer.onClick {
            hideKeyboard()
        }

        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar)
        supportActionBar?.setTitle(R.string.mbt_solidc_edit_activity)
        binding.toolbar.applyStatusBarInsets()

        val scrollView = binding.scrollView
        val toolbar = binding.toolbar
        scrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
                // marks the toolbar while content is scrolled beneath it
                toolbar.isSelected = scrollView.canScrollVertically(-1)
            }
        )

        // the scroll view does not take the touch while a strength slider is being dragged
        binding.scrollView.setOnTouchListener { _, _ ->
            strengthSliderActive
        }

        // Copies the focused set's weight, or its repetitions value, into every set, chosen by the
        // SetSelectionState stored by onWeightFocused or onRepetitionsFocused. For example,
        // weights 20, 25, 30 with set 1's weight focused become 25, 25, 25. The shared data object
        // is changed in place and then redrawn.
        binding.applyToAllSetsButton.onClick {
            presenter.selectionState?.let { selectionState ->
                val activityEditableData = presenter.activityEditableData
                // getOrNull makes an index past the end copy nothing, though the redraw below
                // still runs.
                val initialSet = activityEditableData.sets.getOrNull(selectionState.index)

                initialSet?.let { setToKeep ->
                    activityEditableData.sets.forEach { set ->
                        if (selectionState.isWeightSelected) {
                            set.weight.value = setToKeep.weight.value
                        } else {
                            set.value = setToKeep.value
                        }
                    }
                }

                presenter.view.showActivityData(activityEditableData)
            }
        }

        // Picks the limit shown in the counter label, matching the length filter that showTitle
        // (header mode, 500) or showNote (200) puts on the field.
        val maxLength = if (activityEditableData.flowConfig.showHeader) {
            MAX_NOTE_LENGTH_WORKOUT
        } else {
            MAX_NOTE_LENGTH_PERSONAL
        }

        binding.editableNoteText.addTextChangedListener(object : TextWatcher {
            // The count is kept in the EditText's tag rather than in a field. A missing or non-Int
            // tag reads as 0.
            private var lastSize: Int
                get() {
                    return (binding.editableNoteText.tag as? Int) ?: 0
                }
                set(value) {
                    binding.editableNoteText.tag = value
                }

            override fun afterTextChanged(editable: Editable?) {
                editable?.let {
                    // lines() splits on line breaks, so an empty note counts as one line and each
                    // newline adds one.
                    val currentLineCount = it.lines().size
                    // scroll again when the number of lines changes so the note stays above the keyboard
                    if (lastSize != currentLineCount) {
                        scrollToNoteAbove(keyboardHelper.keyboardHeight)
                    }
                    lastSize = currentLineCount
                    // Renders the counter, for example "12 / 200" for a 12-character personal
                    // note.
                    binding.noteCountLabel.text = "${it.length} / $maxLength"
                    presenter.updateNote(it.toString())
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                // no-op
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // no-op
            }
        })

        // Same handling as the container click below. With the keyboard already up it only
        // scrolls. Otherwise it opens the keyboard, and the scroll follows from
        // onKeyboardHeightChanged because selectedInputField is now NOTE.
        binding.editableNoteText.setOnFocusChangeListener { _, focused ->
            if (focused) {
                selectedInputField = InputFieldType.NOTE
                if (keyboardHelper.isKeyboardVisible) {
                    binding.editableNoteText.requestFocus()
                    scrollToNoteAbove(keyboardHelper.keyboardHeight)
                } else {
                    binding.editableNoteText.requestFocus()
                    softKeyboardController.showKeyboard(binding.editableNoteText)
                }
            }
        }

        binding.editableNoteContainer.onClick {
            selectedInputField = InputFieldType.NOTE
            if (keyboardHelper.isKeyboardVisible) {
                binding.editableNoteText.requestFocus()
                scrollToNoteAbove(keyboardHelper.keyboardHeight)
            } else {
                binding.editableNoteText.requestFocus()
                softKeyboardController.showKeyboard(binding.editableNoteText)
            }
        }

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        // The RPE picker appears only when the club feature is on, neither the flow timestamp nor
        // the planned date lies in the future (a null date counts as not future), and the screen
        // is not in header mode.
        if (clubFeatures.isActivityRpeEnabled() &&
            activityEditableData.flowConfig.timestamp?.isInFuture() != true &&
            activityEditableData.info.plannedFor?.isInFuture() != true &&
            !activityEditableData.flowConfig.showHeader
        ) {
            // One equally weighted image per ActivityRpe, added in values() order. showKeyboard
            // relies on that order to map each child index back to its RPE.
            ActivityRpe.values().forEach { rpe ->
                val imageView = ImageView(this)
                imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                imageView.adjustViewBounds = true
                imageView.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                if (activityEditableData.rpe === rpe) {
                    imageView.setImageResource(rpe.selectedDrawableResId)
                } else {
                    imageView.setImageResource(rpe.unselectedDrawableResId)
                }
                // Tapping the selected RPE clears it, and tapping another selects it.
                // presenter.view.showKeyboard() then redraws every picker image and the
                // description.
                imageView.onClick {
                    val editableData = presenter.activityEditableData
                    if (editableData.rpe?.id == rpe.id) {
                        editableData.rpe = null
                    } else {
                        editableData.rpe = rpe
                    }
                    presenter.view.showKeyboard()
                }
                binding.rpePicker.addView(imageView)
            }
            updateRpeDescription()
        } else {
            binding.rpeContainer.gone()
        }

        // View and data go to the presenter before the code below, which reads
        // presenter.activityEditableData and calls presenter.updateAddSetVisibility.
        presenter.view = this
        presenter.activityEditableData = activityEditableData
        // The presenter starts with hasChanges true whenever a personal note already exists.
        presenter.hasChanges = activityEditableData.personalNote.isNullOrEmpty().not()

        // Inside with, definition's members resolve first, so name, difficulty,
        // selectedAvatarThumb and the type checks come from the definition, while the show and
        // load calls are this activity's methods.
        with(activityEditableData.definition) {
            loadThumbnail(selectedAvatarThumb)
            showName(name)
            showDifficulty(difficulty)

            // The cardio and strength blocks are separate ifs, so each one runs whenever its own
            // check passes.
            if (typeCardioLazy.value) {
                showCardioEditor()

                updateData(presenter.activityEditableData)

                if (hasDistance) {
                    showCardioAdditional()
                    showCardioPicker()
                }
                refreshCardio()
            }

            if (isStrength()) {
                showStrengthEditor()
                bindStrengthData(presenter.activityEditableData)

                // isDone is passed both to pick the initial slider type and to setEditable, which
                // sets the amount label.
                setInitialSliderType(presenter.activityEditableData.isDone)
                setEditable(presenter.activityEditableData.isDone)

                showActivityData(presenter.activityEditableData)

                presenter.updateAddSetVisibility()
            }

            // The manual-time status label shows only for seconds-based data whose timestamp is in
            // the future.
            if (presenter.activityEditableData.isSecondsSet() && presenter.activityEditableData.flowConfig.timestamp?.isInFuture() == true) {
                showStatusLabel()
            }

            // In header mode the editable note field holds the workout note as a title (500
            // characters) and no personal note is shown. Otherwise a non-empty workout note
            // appears read-only, and the personal note is editable unless the flow is read-only.
            val showHeader = presenter.activityEditableData.flowConfig.showHeader
            val workoutNote = presenter.activityEditableData.workoutNote ?: ""
            if (showHeader) {
                presenter.view.showTitle(workoutNote)
            } else if (workoutNote.isNotEmpty()) {
                presenter.view.showWorkoutNote(workoutNote)
            }

            val isReadOnly = presenter.activityEditableData.flowConfig.isReadOnly
            val personalNote = presenter.activityEditableData.personalNote ?: ""

            if (!isReadOnly && !showHeader) {
                presenter.view.showNote(personalNote)
            }

            // Restores the field preselected by the caller from the intent extras. For DURATION, 1
            // h 05 min selects the hours picker and 45 min selects minutes. WORKOUT_NOTE also
            // focuses the editable note.
            when (presenter.view.getInputFieldType()) {
                InputFieldType.SET -> presenter.view.setSelectedPosition(presenter.view.getSelectedPosition())
                InputFieldType.REST -> presenter.view.showSetPosition(presenter.view.getSelectedPosition())
                InputFieldType.NOTE -> presenter.view.selectPersonalNote()
                InputFieldType.WORKOUT_NOTE -> presenter.view.selectPersonalNote()
                InputFieldType.DURATION -> {
                    if (presenter.activityEditableData.duration.hours >= 1) {
                        presenter.view.selectHours()
                    } else {
                        presenter.view.selectMinutes()
                    }
                }
                InputFieldType.DISTANCE -> presenter.view.selectDistance()
                InputFieldType.SPEED -> presenter.view.selectSpeed()
                else -> {
                    // no-op
                }
            }
        }
    }

    /**
     * SET scrolls without animation and shows the apply-to-all button only once a set position has
     * been recorded (not -1). NOTE hides that button.
     */
    override fun onKeyboardHeightChanged(height: Int) {
        when (selectedInputField) {
            InputFieldType.NOTE -> {
                binding.applyToAllSetsContainer.gone()
                scrollToNoteAbove(height)
            }
            InputFieldType.SET -> {
                if (currentSetPosition >= 0) {
                    binding.applyToAllSetsContainer.show()
                    scrollToSetAbove(currentSetPosition, height, false)
                }
            }
            else -> {
                // no-op
            }
        }
    }

    /**
     * The tag holds scrollY from before the last automatic scroll, and the view returns there only
     * when that position is above the current one. Focusing the container clears field focus, and
     * the note's minHeight set by scrollToNoteAbove is reset.
     */
    override fun onKeyboardStateChanged() {
        val scrollPosition = binding.scrollView.tag as? Int
        if (scrollPosition != null && scrollPosition < binding.scrollView.scrollY) {
            binding.scrollView.smoothScrollTo(0, scrollPosition)
        }

        binding.screenContainer.requestFocus()
        binding.applyToAllSetsContainer.gone()
        binding.editableNoteContainer.minHeight = 0
    }

    override fun showNote(note: String) {
        binding.noteHeader.setText(R.string.exercise_your_notes_header)
        // Caps typing at 200 characters, where showTitle allows 500.
        binding.editableNoteText.filters = arrayOf(InputFilter.LengthFilter(MAX_NOTE_LENGTH_PERSONAL))
        binding.editableNoteText.setText(note)
        binding.editableNoteContainer.show()
    }

    override fun showTitle(title: String) {
        binding.noteHeader.setText(R.string.editor_note)
        binding.editableNoteText.filters = arrayOf(InputFilter.LengthFilter(MAX_NOTE_LENGTH_WORKOUT))
        binding.editableNoteText.setText(title)
        binding.editableNoteContainer.show()
    }

    override fun selectPersonalNote() {
        // Runs in lifecycleScope after focusDelayMs, so it is cancelled if the activity is
        // destroyed first. The cursor is placed at the end of the text.
        lifecycleScope.launch {
            delay(focusDelayMs)
            selectedInputField = InputFieldType.NOTE
            binding.editableNoteText.requestFocus()
            binding.editableNoteText.setSelection(binding.editableNoteText.text.length)
            softKeyboardController.showKeyboard(binding.editableNoteText)
        }
    }

    /**
     * A set index reads that set's rest and enables apply-to-all. A negative position
     * (ACTIVITY_ID) reads the activity-level rest, with null treated as 0.
     */
    override fun showSetPosition(setPosition: Int) {
        currentSetPosition = setPosition

        restSelectionSheet.apply {
            if (setPosition >= 0) {
                // Indexing throws if setPosition is past the end of the set list.
                restSeconds = activityEditableData.sets[setPosition].restPeriodAfterExercise
                showApplyToAll = true
            } else {
                restSeconds = activityEditableData.restPeriodAfterExercise ?: 0
            }
            restSelectionSheet.show(this@ActivityEditorActivity.binding.screenContainer)
        }
    }

    /**
     * Gives the note a 40 dp minimum height, then measures its top below the strength header
     * relative to the scroll view. The second argument is keyboardHeight minus the note's
     * on-screen bottom, and scrollToOffset scrolls down when that is negative.
     */
    fun scrollToNoteAbove(keyboardHeight: Int) {
        binding.editableNoteContainer.minHeight = 40.dpToPx(this)

        val noteContainer = binding.editableNoteContainer
        val noteViewScrollPositionY = noteContainer.yOnScreen
        val noteScrollPositionY = noteViewScrollPositionY -
            resources.getDimension(R.dimen.activity_editor_strength_header_height).roundToInt()

        val noteBottomAbsolutePositionY = noteContainer.height + noteViewScrollPositionY
        scrollToOffset(
            noteScrollPositionY - binding.scrollView.top,
            keyboardHeight - noteBottomAbsolutePositionY,
            isSelectedWithKeyboard = true
        )
    }

    /**
     * The bottom check wins. A negative bottom value scrolls down by its magnitude: -120 at
     * scrollY 300 gives 420. Otherwise a negative top scrolls up, clamped at 0: top -50 at scrollY
     * 30 gives 0. With neither, nothing moves and the saved tag is cleared so
     * onKeyboardStateChanged will not scroll back.
     */
    fun scrollToOffset(scrollPositionY: Int, viewBottomInExclusiveKeyboardY: Int, isSelectedWithKeyboard: Boolean) {
        var offset = -1

        if (viewBottomInExclusiveKeyboardY < 0) {
            offset = abs(viewBottomInExclusiveKeyboardY) + binding.scrollView.scrollY
        } else if (scrollPositionY < 0) {
            offset = Math.max(0, binding.scrollView.scrollY - abs(scrollPositionY))
        }

        if (offset >= 0) {
            // Saves the pre-scroll position for onKeyboardStateChanged.
            binding.scrollView.tag = binding.scrollView.scrollY
            if (isSelectedWithKeyboard) {
                binding.scrollView.smoothScrollTo(0, offset)
            } else {
                binding.scrollView.scrollTo(0, offset)
            }
        } else {
            binding.scrollView.tag = null
        }
    }

    /**
     * Returns early when the container has no child at that index.
     */
    fun scrollToSetAbove(setPosition: Int, keyboardHeight: Int, isSmoothScroll: Boolean) {
        val setView = binding.strengthEditorView.setsContainer.getChildAt(setPosition) ?: return

        val setScrollPositionY = (setView.yOnScreen -
            resources.getDimension(R.dimen.activity_editor_strength_header_height)).roundToInt() -
            binding.scrollView.top

        val setCount = activityEditableData.sets.size
        // For the last set with fewer than 10 sets, the add-set button's bottom is used, so the
        // button also stays above the keyboard. For example, with 3 sets, position 2 uses the
        // button.
        val isLastSet = setPosition == setCount - 1 && setCount < 10

        val addSetButton = binding.strengthEditorView.addSetButton
        val setBottomAbsolutePositionY = if (isLastSet) {
            addSetButton.yOnScreen + addSetButton.height
        } else {
            setView.yOnScreen + setView.height
        }

        // Subtracting this margin leaves extra space between the set and the keyboard.
        val inclusiveMargin = resources.getDimension(R.dimen.choose_club_bottom_margin).roundToInt()
        scrollToOffset(
            setScrollPositionY,
            keyboardHeight - inclusiveMargin - setBottomAbsolutePositionY,
            isSmoothScroll
        )
    }

    override fun finishEditing() {
        binding.cardioEditorView.finishEditing()
    }

    /**
     * A call to finish() only asks the presenter to finish. The activity really closes in close().
     */
    override fun finish() {
        presenter.done()
    }

    override fun close() {
        // Returns the launching intent, extras included, as the result data.
        setResult(RESULT_OK, intent)
        super.finish()
    }

    /**
     * Both getters return values fixed by the intent for the screen's whole lifetime.
     */
    override fun getInputFieldType(): InputFieldType? {
        return _preSelectedInputField
    }

    override fun getSelectedPosition(): Int {
        return _preSelectedSetPosition
    }

    override fun setSelectedPosition(position: Int) {
        binding.strengthEditorView.selectSet(position)
    }

    override fun onResume() {
        super.onResume()
        presenter.trackContentView()
    }

    fun setInitialSliderType(done: Boolean) {
        binding.strengthEditorView.setInitialSliderType(done)
    }

    override fun setEditable(editable: Boolean) {
        binding.strengthEditorView.setAmountLabel(editable)
    }

    /**
     * The slider callbacks toggle strengthSliderActive, which the scroll view's touch listener
     * returns. The other callbacks forward to the presenter.
     */
    fun bindStrengthData(activityEditableData: ActivityEditableData) {
        binding.strengthEditorView.setup(
            activityEditableData,
            object : StrengthEditorView.Listener {
                override fun onSliderTouchStarted() {
                    strengthSliderActive = true
                }

                override fun onSliderTouchEnded() {
                    strengthSliderActive = false
                }

                override fun onAddSetClicked() {
                    presenter.addSet()
                }

                override fun onSetTypeSelected(position: Int) {
                    presenter.updateSetType(position)
                }
            }
        )
    }

    /**
     * Rebinds all sets with a fresh listener on every redraw. The focus callbacks record the
     * selection state that the apply-to-all button reads.
     */
    override fun showActivityData(activityEditableData: ActivityEditableData) {
        binding.strengthEditorView.bindSets(
            activityEditableData,
            object : ActivityEditorStrengthView.Listener {
                override fun onRestClicked(setIndex: Int) {
                    currentSetPosition = setIndex
                    presenter.view.showSetPosition(setIndex)
                }

                override fun onRepetitionsFocused(setIndex: Int) {
                    selectedInputField = InputFieldType.SET
                    currentSetPosition = setIndex
                    presenter.selectionState = ActivityEditorPresenter.SetSelectionState(setIndex, false)
                    if (keyboardHelper.isKeyboardVisible) {
                        scrollToSetAbove(setIndex, keyboardHelper.keyboardHeight, true)
                    }
                }

                override fun onWeightFocused(setIndex: Int) {
                    selectedInputField = InputFieldType.SET
                    currentSetPosition = setIndex
                    presenter.selectionState = ActivityEditorPresenter.SetSelectionState(setIndex, true)
                    if (keyboardHelper.isKeyboardVisible) {
                        scrollToSetAbove(setIndex, keyboardHelper.keyboardHeight, true)
                    }
                }

                override fun onRepetitionsChanged(setIndex: Int, repetitions: Int) {
                    presenter.updateRepetitions(setIndex, repetitions)
                }

                override fun onWeightChanged(setIndex: Int, weight: Weight) {
                    presenter.updateWeight(setIndex, weight)
                }

                // Moves focus to the next set, or hides the keyboard after the last one. With 3
                // sets, next from index 2 gives 3, which is not below 3, so the keyboard is
                // hidden.
                override fun onNextClicked(currentFocusSetIndex: Int) {
                    val nextIndex = currentFocusSetIndex + 1
                    if (nextIndex < activityEditableData.sets.size) {
                        setSelectedPosition(nextIndex)
                    } else {
                        hideKeyboard()
                    }
                }

                override fun onSetDeleted(index: Int) {
                    presenter.deleteSet(index)
                }
            }
        )
    }

    /**
     * Redraws the RPE picker rather than the keyboard. The counter maps each child to
     * ActivityRpe.values() in creation order, so the picker's children must match the enum one to
     * one or the lookup goes out of range.
     */
    override fun showKeyboard() {
        var viewCount = 0
        binding.rpePicker.children.forEach {
            val rpe = ActivityRpe.values()[viewCount]
            if (rpe === activityEditableData.rpe) {
                (it as ImageView).setImageResource(rpe.selectedDrawableResId)
            } else {
                (it as ImageView).setImageResource(rpe.unselectedDrawableResId)
            }
            viewCount++
        }
        updateRpeDescription()
    }

    /**
     * With no RPE selected, the let yields null and the description is cleared. Otherwise the
     * strength or cardio wording is chosen by the definition type.
     */
    fun updateRpeDescription() {
        binding.rpeDescription.text = activityEditableData.rpe?.let { rpe ->
            val descriptionResId = if (activityEditableData.definition.isStrength()) {
                rpe.descriptionStrengthResId
            } else {
                rpe.descriptionCardioResId
            }
            resources.getString(descriptionResId)
        }
    }

    /**
     * run brings the cardio view into scope, so its selectHours is called as an extension on this
     * activity's lifecycleScope. The three methods below follow the same pattern.
     */
    override fun selectHours() {
        binding.cardioEditorView.run { lifecycleScope.selectHours() }
    }

    override fun selectMinutes() {
        binding.cardioEditorView.run { lifecycleScope.selectMinutes() }
    }

    override fun selectDistance() {
        binding.cardioEditorView.run { lifecycleScope.selectDistance() }
    }

    override fun selectSpeed() {
        binding.cardioEditorView.run { lifecycleScope.selectSpeed() }
    }

    fun showCardioPicker() {
        binding.cardioEditorView.showCardioPicker()
    }

    fun refreshCardio() {
        binding.cardioEditorView.refreshNumberPicker()
    }

    fun showCardioAdditional() {
        binding.cardioEditorView.onShowCardioAdditionalData()
    }

    fun showCardioEditor() {
        binding.cardioEditorView.show()
    }

    fun showStrengthEditor() {
        binding.strengthEditorView.show()
    }

    fun showDifficulty(difficulty: Difficulty) {
        binding.difficulty.text = resources.getString(difficulty.titleResId)
    }

    fun showName(name: String) {
        binding.name.text = name
    }

    override fun showAddSetButton() {
        binding.strengthEditorView.showAddSetButton()
    }

    override fun hideAddSetButton() {
        binding.strengthEditorView.hideAddSetButton()
    }

    /**
     * The cardio rest button opens the sheet with ACTIVITY_ID, so the activity-level rest is
     * edited. The other callbacks forward the changed values to the presenter.
     */
    override fun updateData(activityEditableData: ActivityEditableData) {
        binding.cardioEditorView.setData(
            activityEditableData,
            object : CardioEditorView.Listener {
                override fun onRestClicked() {
                    showSetPosition(ACTIVITY_ID)
                }

                override fun onCaloriesChanged(calories: Int) {
                    presenter.updateCalories(calories)
                }

                override fun onDurationChanged(newDuration: Duration) {
                    presenter.updateDuration(newDuration)
                }

                override fun onDistanceChanged(newDistance: Float) {
                    presenter.updateDistance(newDistance)
                }

                override fun onSpeedChanged(newSpeed: Float) {
                    presenter.updateSpeed(newSpeed)
                }
            }
        )
    }

    /**
     * Sends the rest time for currentSetPosition, or for the activity when that is -1, then closes
     * the sheet.
     */
    override fun updateRestTime(seconds: Int) {
        presenter.updateRestTime(currentSetPosition, seconds)
        restSelectionSheet.dismiss()
    }

    override fun applyRestTimeToAll(seconds: Int) {
        presenter.updateAllRestTimes(seconds)
        restSelectionSheet.dismiss()
    }

    fun showStatusLabel() {
        binding.statusLabel.apply {
            setStatusColor(StatusLabelWidget.StatusColor.NEUTRAL)
            labelText = resources.getString(R.string.end_workout_manual_time_title)
            showLabel()
        }
    }

    /**
     * Shows the workout note as read-only text with a 40 dp minimum height.
     */
    override fun showWorkoutNote(workoutNote: String) {
        binding.staticNoteContainer.minHeight = 40.dpToPx(this)
        binding.staticNoteContainer.show()
        binding.workoutNote.text = workoutNote
    }

    /**
     * Loads the 180-pixel thumbnail, center-cropped, with a placeholder shown while it loads.
     */
    fun loadThumbnail(thumbUrl: String?) {
        val builder = imageLoader.load(thumbUrl, ImageQualityPath.ACTIVITY_THUMB_180_180)
        builder.centerCrop()
        builder.placeholder(R.drawable.thumb_placeholder_activity_180)
        builder.into(binding.image)
    }

    override fun hideKeyboard() {
        softKeyboardController.hideKeyboard(binding.screenContainer.windowToken)
    }

    companion object {
        private const val EXTRA_SELECTED_INPUT_FIELD = "extra_selected_input_field"
        private const val EXTRA_SELECTED_SET_POSITION = "extra_selected_set_position"
        private const val EXTRA_EDITABLE_DATA = "extra_editable_data"
        /**
         * Position value that marks activity-level rest rather than a set index.
         */
        private const val ACTIVITY_ID = -1
        private const val MAX_NOTE_LENGTH_WORKOUT = 500
        private const val MAX_NOTE_LENGTH_PERSONAL = 200

        /**
         * The only writer of the three private extra keys read by the lazy fields above. The cast
         * selects putExtra's Serializable overload for the enum value.
         */
        fun intent(
            context: Context,
            selectedInputFieldType: InputFieldType,
            selectedSetPosition: Int,
            editableData: ActivityEditableData
        ): Intent {
            return Intent(context, ActivityEditorActivity::class.java).apply {
                putExtra(EXTRA_SELECTED_INPUT_FIELD, selectedInputFieldType as Serializable)
                putExtra(EXTRA_SELECTED_SET_POSITION, selectedSetPosition)
                putExtra(EXTRA_EDITABLE_DATA, editableData)
            }
        }
    }
}

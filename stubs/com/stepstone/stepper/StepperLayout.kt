// Stand-in for StepperLayout of the stepstone Android stepper library, which no registry here
// serves: shows the adapter's steps one at a time above a button that goes to the next step, once
// the current step verifies, and completes on the last one. Written from the app's callers.
package com.stepstone.stepper

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter

class StepperLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface StepperListener {
        /** The last step verified and the user completed the stepper. */
        fun a()

        /** Another step is shown. */
        fun b()
    }

    private val container = FrameLayout(context).apply { id = generateViewId() }
    private val nextButton = Button(context)
    private var listener: StepperListener? = null

    var currentStepPosition = 0
        private set

    private var stepAdapter: AbstractFragmentStepAdapter? = null

    /** Set before any step is read; setting it shows the first step. */
    var adapter: AbstractFragmentStepAdapter
        get() = stepAdapter ?: throw IllegalStateException("No adapter set")
        set(value) {
            stepAdapter = value
            currentStepPosition = 0
            showStep()
        }

    init {
        orientation = VERTICAL
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(nextButton, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.END })
        nextButton.setOnClickListener { onNextClicked() }
    }

    fun setListener(listener: StepperListener) {
        this.listener = listener
    }

    fun setCompleteButtonEnabled(enabled: Boolean) {
        if (isLastStep()) nextButton.isEnabled = enabled
    }

    fun setCompleteButtonColor(color: Int) {
        if (isLastStep()) nextButton.setTextColor(color)
    }

    fun setCurrentStepPosition(position: Int) {
        val count = stepAdapter?.getCount() ?: return
        if (position !in 0 until count || position == currentStepPosition) return
        currentStepPosition = position
        showStep()
        listener?.b()
    }

    private fun isLastStep() = currentStepPosition == (stepAdapter?.getCount() ?: 0) - 1

    private fun onNextClicked() {
        val adapter = stepAdapter ?: return
        val step = adapter.c(currentStepPosition)
        val error = step.verifyStep()
        if (error != null) {
            step.onError(error)
            return
        }
        if (isLastStep()) {
            listener?.a()
        } else {
            setCurrentStepPosition(currentStepPosition + 1)
        }
    }

    private fun showStep() {
        val adapter = stepAdapter ?: return
        if (adapter.getCount() == 0) return
        // Steps that were shown stay added (hidden), so their views keep what was entered.
        val transaction = adapter.fragmentManager.beginTransaction()
        for (position in 0 until adapter.getCount()) {
            val fragment = adapter.fragment(position)
            if (position == currentStepPosition && !fragment.isAdded) transaction.add(container.id, fragment)
            if (position == currentStepPosition) transaction.show(fragment) else if (fragment.isAdded) transaction.hide(fragment)
        }
        transaction.commitAllowingStateLoss()
        nextButton.text = if (isLastStep()) "Done" else "Next"
        nextButton.isEnabled = true
        adapter.c(currentStepPosition).onSelected()
    }
}

// Stand-in for AbstractFragmentStepAdapter of the stepstone Android stepper library, which no
// registry here serves: the fragments that a StepperLayout pages through, each made once.
// Written from the app's callers.
package com.stepstone.stepper.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.stepstone.stepper.Step

abstract class AbstractFragmentStepAdapter(val context: Context, val fragmentManager: FragmentManager) {

    private val steps = HashMap<Int, Step>()

    abstract fun getCount(): Int

    /** Makes the step fragment of a position; called once per position. */
    abstract fun createStep(position: Int): Step

    /** The step at a position, made on first use. */
    fun c(position: Int): Step = steps.getOrPut(position) { createStep(position) }

    internal fun fragment(position: Int): Fragment = c(position) as Fragment
}

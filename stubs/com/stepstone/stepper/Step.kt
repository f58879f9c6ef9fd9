// Stand-in for Step of the stepstone Android stepper library, which no registry here serves: one
// page of a StepperLayout. Written from the app's callers.
package com.stepstone.stepper

interface Step {
    /** Null lets the user go on; an error keeps the step open and is handed to onError. */
    fun verifyStep(): VerificationError?

    fun onSelected()

    fun onError(error: VerificationError)
}

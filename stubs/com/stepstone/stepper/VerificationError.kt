// Stand-in for VerificationError of the stepstone Android stepper library, which no registry here
// serves: why a step can't be left yet. Written from the app's callers.
package com.stepstone.stepper

open class VerificationError(val errorMessage: String)

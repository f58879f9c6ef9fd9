/*
 * Starts the given Intent from the injected Activity, then applies the transition's enter and exit
 * animations when one is passed.
 */
package velrato.android.ui.activity.presentation.navigation

import android.app.Activity
import android.content.Intent

import velrato.android.common.presentation.navigation.ActivityTransition

import javax.inject.Inject

class NavigatorActivityUI @Inject constructor() {

    @Inject
    lateinit var activity: Activity

    fun launchWithTransition(intent: Intent, transition: ActivityTransition?) {
        activity.startActivity(intent)
        // This call has to come after startActivity, because it applies to the transition that
        // call just began.
        transition?.let { activity.overridePendingTransition(it.enterAnim, it.exitAnim) }
    }
}

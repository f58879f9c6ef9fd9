/*
 * Opens the activity browser, limited to cardio activities of the user's club, when a view is
 * clicked. It reads club ids from the session activity's presenter, builds the browser intent with
 * dark mode, filters and search bar on, and starts it for a result through the presenter's
 * navigator.
 */
package velrato.android.virtuagym.presentation.screen.ant.view

import android.view.View
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserActivity
import kotlin.jvm.internal.Lambda

internal class CardioActivityBrowserClickHandler(
  private val activity: CoachAntSessionActivity
) : Lambda<Unit>(1), Function1<View, Unit> {
  override fun invoke(it: View) {
    val presenter = activity.presenter
    val clubId = presenter.userDetails.getClubId()
    // Only a positive club id is used; 0 or below falls back to the primary club, e.g. club id 0
    // with primary 7 shows club 7.
    val activeClubId =
      if (clubId > 0) {
        clubId
      } else {
        presenter.userDetails.getPrimaryClubId()
      }

    with(presenter.navigator) {
      val intent = run {
        // Inside the with block, this is the navigator, so caller is the navigator's own activity
        // property, not this handler's activity field.
        val builder = ActivityBrowserActivity.createIntentBuilder(
          caller = this.activity,
          activityFlowConfig = ActivityFlowConfig.Builder().build()
        )
        builder.enableDarkMode = true
        builder.enableFilters = true
        builder.enableSearchBar = true
        builder.showOnlyOfTypeCardio = true
        builder.showClubActivitiesOnlyWithClubId = activeClubId
        builder.build()
      }
      startActivityForResultWithTransition(
        intent,
        31,
        null
      )
    }
  }
}

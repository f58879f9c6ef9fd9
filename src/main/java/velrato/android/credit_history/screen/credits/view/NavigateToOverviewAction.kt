/*
 * Acts as a click handler that navigates the held NavController to the OVERVIEW route each time it
 * is invoked.
 */
package velrato.android.credit_history.screen.credits.view

import androidx.navigation.NavController

class NavigateToOverviewAction(
  private val navController: NavController
) : () -> Unit {
  override fun invoke(): Unit = navController.run { navigate("OVERVIEW") }
}

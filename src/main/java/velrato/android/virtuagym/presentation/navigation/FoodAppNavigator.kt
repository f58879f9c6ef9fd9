/*
 * Sends the user to the separate food tracker app, gated by pro status. Users who must upgrade get
 * the become-pro message, whose listener hands off to Navigator's pro-features screen. Everyone
 * else reaches the app through ExternalActionHandler, with an explanatory dialog shown only on the
 * first launch, tracked by a boolean preference flag.
 */
package velrato.android.virtuagym.presentation.navigation

import android.app.Activity
import android.app.Dialog
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.dialog.base.OkDialog
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.virtuagym.presentation.widget.dialog.food.OpenFoodAppDialog
import javax.inject.Inject

class FoodAppNavigator @Inject constructor() {

    @Inject
    lateinit var prefs: VelratoPrefs

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler
    @Inject
    lateinit var resourceRetriever: ResourceRetriever
    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var activity: Activity
    @Inject
    lateinit var becomeProController: BecomeProController
    @Inject
    lateinit var userDetails: UserDetails

    fun switchToFoodApp() {
        // Users without pro access get the become-pro message instead of the food app; club
        // members, whose pro actions are hidden, open it straight away
        if (!userDetails.hideProActions() && !userDetails.isPro()) {
            becomeProController.showBecomeProMessage(
                BecomeProController.BecomeProMessageType.FOOD_APP_USAGE,
                object : BecomeProController.Listener {
                    override fun onBecomeProRequired(messageType: BecomeProController.BecomeProMessageType) {
                        // The message type's translation is passed on, so the pro-features screen
                        // receives the translation of the FOOD_APP_USAGE type that triggered it.
                        navigator.openProFeatures(messageType.translation)
                    }
                }
            )
            return
        }

        // Only the dialog title depends on this check: an installed app gives the "open" title,
        // otherwise the "install" title is used.
        val isFoodAppInstalled = ExternalActionHandler.isPackageInstalled(activity, "velrato.virtuagym.foodtracker")
        if (!VelratoAppBase.prefs.getBoolean("usersettings.prompted_nutritionapp_launch", false)) {
            // The flag is set before the dialog is shown, so the dialog appears at most once even
            // if the user dismisses it without pressing OK; every later call goes straight to
            // openApp.
            VelratoAppBase.prefs.setBoolean("usersettings.prompted_nutritionapp_launch", true)

            val message = resourceRetriever.getString(R.string.food_app_dialog_message)
            val title =
                if (isFoodAppInstalled) R.string.food_app_dialog_title_open else R.string.food_app_dialog_title_install
            OpenFoodAppDialog(activity).apply {
                text = message
                titleResId = title
                okClickedListener = object : OkDialog.OkClickedListener {
                    override fun onOkClicked(dialog: Dialog?) {
                        // The same package name is used for the install check and both openApp
                        // calls, so changing it means changing all three.
                        externalActionHandler.openApp("velrato.virtuagym.foodtracker")
                    }
                }
            }.show()
        } else {
            externalActionHandler.openApp("velrato.virtuagym.foodtracker")
        }
    }
}

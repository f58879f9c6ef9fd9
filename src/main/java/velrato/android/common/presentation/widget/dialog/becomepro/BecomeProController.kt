/*
 * Decides, based on whether the user is a club user, either to hand a feature prompt straight to
 * the caller or to show a prompt dialog first. Each feature is an enum value that carries a string
 * resource id for its message. The caller's Listener receives that same enum value either at once
 * or only after the user presses the dialog's OK button. Cancelling the dialog notifies nobody.
 */
package velrato.android.common.presentation.widget.dialog.becomepro

import android.app.Dialog
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.features.common.R
import javax.inject.Inject
import velrato.android.common.domain.prefs.VelratoPrefs

class BecomeProController @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever
    @Inject
    lateinit var prefs: VelratoPrefs
    @Inject
    lateinit var dialogFactory: DialogFactory
    @Inject
    lateinit var userDetails: UserDetails

    fun showBecomeProMessage(
        becomeProMessageType: BecomeProMessageType,
        listener: Listener
    ) {
        // Users for whom isClubUser is false get the callback at once, and no dialog is shown.
        if (!userDetails.isClubUser()) {
            listener.onBecomeProRequired(becomeProMessageType)
            return
        }
        // Only the FOOD_APP_USAGE string takes a format argument, the brand name; every other
        // value is used as a plain string.
        val message: String = if (becomeProMessageType == BecomeProMessageType.FOOD_APP_USAGE) {
            val brandName = resourceRetriever.getString(R.string.target_brand_name)
            resourceRetriever.getFormattedString(becomeProMessageType.translation, brandName)
        } else {
            resourceRetriever.getString(becomeProMessageType.translation)
        }
        val dialog = dialogFactory.createPromptDialog(message, R.string.dialog_title_pro, R.string.try_for_free)
        dialog.dialogListener = object : OkCancelDialog.Listener {
            // The listener is called before dismissing, so it runs while the dialog is still
            // showing.
            override fun onOkClicked(dialog: Dialog?) {
                listener.onBecomeProRequired(becomeProMessageType)
                dialog?.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
        dialog.show()
    }

    /**
     * translation holds a string resource id, not text; it is resolved through ResourceRetriever
     * when the message is built.
     */
    enum class BecomeProMessageType(var translation: Int) {
        WORKOUT_VIEW(R.string.become_pro_message_workout_view),
        WORKOUT_CREATE(R.string.become_pro_message_create_workout),
        ACTIVITY_ANIMATION(R.string.become_pro_message_view_workout_animation),
        CHALLENGE_JOIN(R.string.become_pro_message_join_challenge),
        ADD_METRIC(R.string.become_pro_message_add_metric),
        FOOD_CUSTOM_PLAN(R.string.become_pro_message_custom_plan),
        FOOD_CREATE_MEAL(R.string.become_pro_message_add_meal),
        FOOD_APP_USAGE(R.string.become_pro_message_food_app_usage),
        ACTIVITY_INSTRUCTIONS(R.string.become_pro_message_activity_instructions),
        MINDVIBE(R.string.become_pro_message_mindvibe),
        PRO_HABITS(R.string.become_pro_message_habits)
    }

    interface Listener {
        fun onBecomeProRequired(becomeProMessageType: BecomeProMessageType)
    }
}

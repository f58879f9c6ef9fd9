package callbacks

import android.content.DialogInterface
import velrato.android.virtuagym.presentation.screen.coach.client.detail.model.MessageOption
import velrato.android.virtuagym.presentation.screen.coach.client.detail.view.CoachClientDetailActivity

/**
 * Hands the message option picked in a list dialog to the screen that offered it. The list's
 * positions follow [options]; kind 1 is the client detail screen.
 */
class MessageOptionClickListener(
    private val kind: Int,
    private val target: Any,
    private val options: List<MessageOption>
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val option = options.getOrNull(which)
        if (kind == 1 && option != null) {
            (target as CoachClientDetailActivity).presenter.onMessageOptionSelected(option)
        }
        dialog.dismiss()
    }
}

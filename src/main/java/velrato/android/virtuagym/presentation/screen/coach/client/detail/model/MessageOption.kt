package velrato.android.virtuagym.presentation.screen.coach.client.detail.model

import androidx.annotation.StringRes
import velrato.virtuagym.client.android.R

/** A way the coach can reach the selected client from the client detail screen's chat item. */
enum class MessageOption(@StringRes val nameResId: Int) {
    EMAIL(R.string.message_option_email)
}

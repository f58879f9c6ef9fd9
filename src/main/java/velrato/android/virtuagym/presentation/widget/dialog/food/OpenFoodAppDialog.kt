/*
 * Single-button dialog that shows text in its title view and passes a button click on to
 * okClickedListener, if one is set. text must be assigned before the message is bound, and the
 * button label is read from titleResId.
 */
package velrato.android.virtuagym.presentation.widget.dialog.food

import android.content.Context
import android.widget.TextView
import velrato.android.common.presentation.widget.dialog.base.OkDialog
import velrato.android.common.presentation.widget.dialog.base.SingleButtonDialog
import velrato.virtuagym.client.android.R

class OpenFoodAppDialog(context: Context) : SingleButtonDialog(context) {
    override val layoutId: Int
        get() = R.layout.dialog_open_food_app
    override val buttonText: Int
        get() = titleResId
    var okClickedListener: OkDialog.OkClickedListener? = null
    lateinit var text: String
    var titleResId: Int = 0
    override fun bindMessage() {
        findViewById<TextView>(R.id.dialog_open_food_app_title)!!.text = text
    }

    override fun onButtonClick(dialog: SingleButtonDialog) {
        okClickedListener?.onOkClicked(dialog)
    }
}

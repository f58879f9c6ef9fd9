/*
 * Builds a single numeric EditText as the dialog's content and fills it in bindContent with the
 * user's current maximum heart rate. On OK it parses the trimmed text.
 */
package velrato.android.virtuagym.presentation.widget.dialog

import android.content.Context
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.R
import javax.inject.Inject

/**
 * Lets the user type a maximum heart rate. OK stores a positive whole number in the user's
 * settings before the listener hears of it; any other input leaves the stored value as it is.
 */
class EditMaxHeartRateDialog(context: Context?) : OkCancelDialog(context) {

    @Inject lateinit var primaryColor: PrimaryColor
    @Inject override lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var userDetails: UserDetails

    lateinit var input: EditText

    override fun createView(layout: RelativeLayout?): View {
        input = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
        }
        return input
    }

    override fun bindContent() {
        // Injection happens here rather than at construction, and it must come before userDetails
        // is read on the next line. primaryColor and resourceRetriever are also set only from this
        // point on.
        Injector.getViewComponent(dialogContentView).inject(this)
        input.setText(userDetails.maxHeartRate.toString())
        // Puts the cursor after the prefilled number, so typing adds to it.
        input.setSelection(input.text.length)
    }

    override fun setupPositiveButton() {
        positiveButton.setOnClickListener {
            // Example: " 185 " trims to 185 and is stored. "0" or an empty field stores nothing.
            // Digits beyond the Int range make toIntOrNull return null, which also stores nothing.
            val maxHeartRate = input.text.toString().trim().toIntOrNull()
            if (maxHeartRate != null && maxHeartRate > 0) {
                VelratoAppBase.prefs.putInt(maxHeartRate, UserDetails.KEY_MAX_HEART_RATE)
            }
            // The listener is told on every OK, even when nothing was stored.
            listener?.onOkClicked(this)
        }
    }

    init {
        setTitle(R.string.edit_max_heart_rate_title)
    }
}

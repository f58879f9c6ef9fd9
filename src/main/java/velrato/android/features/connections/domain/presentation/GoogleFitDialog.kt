/*
 * Builds an alert dialog explaining Google Fit, with OK and cancel buttons wired through
 * GoogleFitButtonListener, where OK runs onConfirm before dismissing. Its body is an
 * HTML-formatted message with a link text substituted into it. That text is then found in the
 * rendered string and made into a clickable span. The span is underlined in the primary color and
 * opens a URL from resources in a viewing activity. All setup runs in init, so the dialog is ready
 * once it is constructed.
 */
package velrato.android.features.connections.domain.presentation

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.connections.databinding.DialogGoogleFitBinding

class GoogleFitDialog(activity: Activity,
                      val onConfirm: () -> Unit,
                      resourceRetriever: ResourceRetriever,
                      primaryColor: PrimaryColor) :
        AlertDialog(activity) {

    /**
     * Inflated on first access, which is the setView call in init.
     */
    private val binding: DialogGoogleFitBinding by lazy {
        DialogGoogleFitBinding.inflate(layoutInflater)
    }

    init {
        val title = activity.getString(R.string.connections_google_fit_title)
        setTitle(title)

        setView(binding.root)

        setButton(DialogInterface.BUTTON_POSITIVE,
                activity.getString(R.string.ok),
                GoogleFitButtonListener(this, DialogInterface.BUTTON_POSITIVE))
        setButton(DialogInterface.BUTTON_NEGATIVE,
                activity.getString(R.string.google_fit_dialog_cancel),
                GoogleFitButtonListener(this, DialogInterface.BUTTON_NEGATIVE))

        // The link text is embedded in the message and made clickable below.
        val linkText = resourceRetriever.getString(R.string.google_fit_dialog_link_text)
        val message = resourceRetriever.getFormattedString(R.string.google_fit_dialog_message, linkText)

        // HTML tags are stripped here, so the link position must be searched in this rendered text
        // rather than in the raw message.
        val finalDescriptionSpan = Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT)

        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(v: View) {
                // Open the link from the string resources with a viewing activity
                val googleLinkUri: Uri = Uri.parse(activity.getString(R.string.google_fit_dialog_link_url))
                val googleLinkResolveIntent = Intent(Intent.ACTION_VIEW, googleLinkUri)

                activity.startActivity(googleLinkResolveIntent)
            }

            // Lets the default link styling apply, then forces the underline and replaces the
            // color with the primary color.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = primaryColor.resolveColor()
            }
        }

        val ssBuilder = SpannableString(finalDescriptionSpan)
        val spanIndex: Int = ssBuilder.toString().indexOf(linkText)

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the link outside the
        // span.
        ssBuilder.setSpan(
                clickableSpan, spanIndex.coerceAtLeast(0), spanIndex + linkText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.googleDisclaimer.text = ssBuilder
        // Without LinkMovementMethod the ClickableSpan draws but never receives taps.
        binding.googleDisclaimer.movementMethod = LinkMovementMethod.getInstance()
    }
}

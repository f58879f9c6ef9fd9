package velrato.android.common.presentation.widget.text

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.content.res.ResourcesCompat

import velrato.android.features.common.R

/**
 * Let's you create colored agreement texts, which can be clicked.
 */
public object AgreementOfUseSpanGenerator {
    /** How the words "Conditions and Privacy Statement" will be styled within the text. */
    public enum class Style { UNDERLINE, BOLD, PRIMARY_LIGHT }

    private data class TermStatement(val title: String, val clickAction: () -> Unit)

    /**
     * Builds a span for the agreement of use legal text. This takes care of the localized text that
     * contains the user terms and privacy statement, and also the club terms and privacy statement
     * (if shown). Adds click listeners and link style for all "Terms" and "Privacy Statement"
     * strings in the localized agreement text
     */
    public fun createClickableAgreementSpan(
        context: Context,
        onPrivacyClicked: () -> Unit,
        onTermsClicked: () -> Unit,
        onClubPrivacyStatementClicked: () -> Unit,
        onClubTermsAndConditionsClicked: () -> Unit,
        style: Style,
    ): SpannableString {
        // Helper values
        val clubPrivacyStatement = context.getString(R.string.club_privacy_statement)
        val clubTermsAndConditions = context.getString(R.string.club_terms_and_conditions)

        /**
         * An empty localized string hides that club statement, which lets a brand turn off club
         * terms through resources.
         */
        val showClubTerms = clubTermsAndConditions.isNotEmpty()
        val showClubPrivacy = clubPrivacyStatement.isNotEmpty()

        val privacyStatement = context.getString(R.string.global_privacy_statement)
        val termsAndConditions = context.getString(R.string.global_terms_and_conditions)
        val club = context.getString(R.string.do_club)

        // List of all the terms texts. These will be highlighted and click listeners
        // will be attached in a subsequent step.
        val termsStatements = mutableListOf<TermStatement>()

        if (showClubPrivacy)
            termsStatements.add(
                TermStatement("$club $privacyStatement", onClubPrivacyStatementClicked)
            )
        if (showClubTerms)
            termsStatements.add(
                TermStatement("$club $termsAndConditions", onClubTermsAndConditionsClicked)
            )
        // If any Club Statement is shown, we want to separate the users statements with an "and"
        val and = if (termsStatements.isNotEmpty()) "${context.getString(R.string.do_and)} " else ""


        termsStatements.add(TermStatement("$and$privacyStatement", onPrivacyClicked))
        termsStatements.add(TermStatement("$and$termsAndConditions", onTermsClicked))

        val prefix = context.getString(R.string.do_agree_to_do_with_line_break)

        // The complete string without any text styling - terms inserted from previous step
        val agreementOfUseText = "$prefix \n ${termsStatements.joinToString(" - ") { it.title }}"

        val span = SpannableString(agreementOfUseText)

        for (statement in termsStatements) {
            // Each title is matched to its first occurrence. If one title also appears earlier in
            // the text, the span lands on that earlier spot. A missing title gives -1, and setSpan
            // then throws.
            val start = span.indexOf(statement.title)
            span.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) = statement.clickAction()
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        // Only UNDERLINE keeps the default link color. The other styles pick their
                        // own colors for display on colored backgrounds.
                        when (style) {
                            Style.PRIMARY_LIGHT -> {
                                ds.isUnderlineText = false
                                ds.typeface = Typeface.DEFAULT
                                ds.color = ResourcesCompat.getColor(context.resources, R.color.primary_lightest, null)
                            }
                            Style.BOLD -> {
                                ds.isUnderlineText = false
                                ds.typeface = Typeface.DEFAULT_BOLD
                                ds.color = Color.parseColor("#B3FFFFFF")
                            }
                            Style.UNDERLINE -> {
                                ds.isUnderlineText = true
                                ds.typeface = Typeface.DEFAULT
                            }
                        }
                    }
                },
                start,
                start + statement.title.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }

        return span
    }
}

package velrato.android.common.domain.api.report.requestbody

/**
 * An abuse report: type of the item (user, message, update, comment), its id as message, and the
 * reason that the user gave.
 */
data class ReportRequestBody(
    val type: String,
    val message: String,
    val reason: String,
)

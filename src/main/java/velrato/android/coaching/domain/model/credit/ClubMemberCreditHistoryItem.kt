package velrato.android.coaching.domain.model.credit

import velrato.android.common.data.unit.Timestamp

/**
 * One change of a credit's balance: credits added (positive) or used (negative) on actionDate,
 * with the validity of what was added.
 */
data class ClubMemberCreditHistoryItem(
    val id: Long,
    val credits: Int,
    val actionDate: Timestamp,
    val validFrom: Timestamp?,
    val validUntil: Timestamp?,
    val isUnlimited: Boolean,
    val usageLimit: Int?,
    val note: String,
    val title: String,
    val fallbackTitle: String?
) {
    /** The day the entry is listed under when it differs from its action date (its start). */
    val timestamp: Timestamp?
        get() = validFrom?.takeIf { it.isAfter(actionDate) }

    val datetime: Timestamp
        get() = actionDate
}

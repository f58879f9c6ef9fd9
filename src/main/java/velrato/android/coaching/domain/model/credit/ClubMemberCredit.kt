package velrato.android.coaching.domain.model.credit

import java.io.Serializable

/**
 * A credit product a club member holds: its balance and, for a limited one, the amount it was
 * sold with. validUntil is the server's formatted end date; a locked credit cannot be changed.
 */
data class ClubMemberCredit(
    val id: Long,
    val memberId: Long,
    val name: String?,
    val amount: Int,
    val balance: Int,
    val isUnlimited: Boolean,
    val isLocked: Boolean,
    val validUntil: String
) : Serializable

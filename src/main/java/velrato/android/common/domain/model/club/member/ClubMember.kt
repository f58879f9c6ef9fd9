package velrato.android.common.domain.model.club.member

/**
 * A user's membership of a club: the member id the club gave, the super club the club belongs
 * to (if any), the ids of the club's own management system, and whether the membership includes
 * pro.
 */
class ClubMember(
    val userId: Long,
    val clubId: Long,
    val memberId: Long,
    val superClubId: Long? = null,
    val externalMemberId: String? = null,
    val clubMemberId: String? = null,
    val isPro: Boolean? = null,
)

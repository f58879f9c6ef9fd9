package velrato.android.common.domain.model.memberpermission

/** A permission that a club gave one of its members (staff), by its technical name. */
class MemberPermission(
    val clubId: Long,
    val memberId: Long,
    val technicalName: String,
)

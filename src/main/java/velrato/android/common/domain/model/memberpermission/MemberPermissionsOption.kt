package velrato.android.common.domain.model.memberpermission

/** The member permissions the app checks; [technicalName] is the name the permission is stored under. */
enum class MemberPermissionsOption(val technicalName: String) {
    CREATE_MEMBER("create_member"),
    EDIT_MEMBER("edit_member"),
    ADD_OR_SUBTRACT_CREDITS("add_or_subtract_credits"),
}

package velrato.android.common.domain.model.avatartype

/** The default avatar a user without a picture gets; the id is the stored "usersettings.avatar_type". */
enum class AvatarType(val id: Int) {
    MALE(0),
    FEMALE(1);

    companion object {
        @JvmStatic
        fun fromId(id: Int): AvatarType = entries.firstOrNull { it.id == id } ?: MALE
    }
}

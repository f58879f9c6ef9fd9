package velrato.android.coaching.domain.db.permission

import javax.inject.Inject

/**
 * Keeps the signed-in member's permission codes in the app's preferences.
 */
class MemberPermissionPrefsDataMapper @Inject constructor() {

    companion object {
        const val KEY_PERMISSIONS = "member.permissions"
    }
}

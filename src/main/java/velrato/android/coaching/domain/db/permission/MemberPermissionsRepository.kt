package velrato.android.coaching.domain.db.permission

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.memberpermission.MemberPermissionsOption
import javax.inject.Inject

/**
 * The permissions the club gave the signed-in member, as the permissions sync stored them.
 */
class MemberPermissionsRepository @Inject constructor() {

    fun hasPermission(option: MemberPermissionsOption): Boolean =
        VelratoAppBase.prefs.getStringSet(MemberPermissionPrefsDataMapper.KEY_PERMISSIONS).contains(option.technicalName)
}

package velrato.android.coaching.domain.db.permission

import javax.inject.Inject

/**
 * Clears the stored member permissions when the app's data is cleaned.
 */
class MemberPermissionCleanTask @Inject constructor() {

    @Inject
    lateinit var memberPermissionsDataMapper: MemberPermissionsDataMapper

    fun clean(): Int = memberPermissionsDataMapper.deleteAll()
}

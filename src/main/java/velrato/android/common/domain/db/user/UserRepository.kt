package velrato.android.common.domain.db.user

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.User
import velrato.android.common.domain.model.user.UserMapper
import javax.inject.Inject

/**
 * Reads the signed-in user, which this app keeps in its prefs (see [UserMapper.getCurrentUser]).
 */
class UserRepository @Inject constructor() {
    @Inject
    lateinit var userMapper: UserMapper

    @Inject
    lateinit var userDetails: UserDetails

    /** The signed-in user, or null when nobody is signed in. */
    fun get(): User? = if (UserDetails.getUserId() > 0) userMapper.getCurrentUser() else null
}

package velrato.android.common.domain.db.user

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.User
import velrato.android.common.domain.model.user.UserMapper
import javax.inject.Inject

/** Reads the signed-in user, as the user sync stored it. */
class UserRepository @Inject constructor() {

    @Inject
    lateinit var userMapper: UserMapper

    @Inject
    lateinit var userDetails: UserDetails

    /** The signed-in user; null when nobody is signed in. */
    fun get(): User? = if (userDetails.isLoggedIn()) userMapper.getCurrentUser() else null
}

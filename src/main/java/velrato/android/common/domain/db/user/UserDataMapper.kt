package velrato.android.common.domain.db.user

import velrato.android.common.data.db.DataMapper
import javax.inject.Inject

/**
 * Writes users to the user table.
 */
class UserDataMapper @Inject constructor() : DataMapper()

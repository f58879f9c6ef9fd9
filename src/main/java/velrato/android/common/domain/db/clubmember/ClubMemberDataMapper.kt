package velrato.android.common.domain.db.clubmember

import velrato.android.common.data.db.DataMapper
import javax.inject.Inject

/** Writes the club memberships of users to [ClubMemberTable]. */
class ClubMemberDataMapper @Inject constructor() : DataMapper()

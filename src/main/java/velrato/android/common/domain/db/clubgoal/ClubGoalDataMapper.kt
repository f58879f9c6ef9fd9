package velrato.android.common.domain.db.clubgoal

import velrato.android.common.data.db.DataMapper
import javax.inject.Inject

/**
 * Writes club goals; the goal operations run within its scope.
 */
class ClubGoalDataMapper @Inject constructor() : DataMapper()

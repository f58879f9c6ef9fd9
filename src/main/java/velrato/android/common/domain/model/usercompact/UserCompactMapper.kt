/*
 * Converts the API's compact user JSON into UserCompact, one at a time or as a list in the same
 * order; a missing name or avatar becomes an empty string.
 */
package velrato.android.common.domain.model.usercompact

import velrato.android.common.data.Mapper
import velrato.android.common.domain.api.usercompact.jsonmodel.UserCompactJsonModel
import javax.inject.Inject

class UserCompactMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<UserCompactJsonModel, UserCompact> {

    /**
     * The badge is set only when is_staff equals exactly 1; any other value gives false.
     */
    override fun fromJsonModel(model: UserCompactJsonModel): UserCompact = UserCompact(
        id = model.id,
        name = model.displayname.orEmpty(),
        avatarUrl = model.avatar.orEmpty(),
        hasVelratoBadge = model.is_staff == 1,
    )

    override fun fromJsonModels(models: List<UserCompactJsonModel>): List<UserCompact> = models.map { fromJsonModel(it) }
}

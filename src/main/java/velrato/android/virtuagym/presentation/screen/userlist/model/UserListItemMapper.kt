/*
 * Turns domain UserCompact records into list row models, one row per record in input order. An
 * empty input gives an empty list.
 */
package velrato.android.virtuagym.presentation.screen.userlist.model

import velrato.android.common.data.Mapper
import velrato.android.common.domain.model.usercompact.UserCompact
import javax.inject.Inject

class UserListItemMapper @Inject constructor() : Mapper() {

        fun toUserListItems(userCompactList: List<UserCompact>): ArrayList<UserListItem> {
            return arrayListOf<UserListItem>().apply {
                // Destructuring is positional, so the order of UserCompact's components decides
                // which value fills each field.
                userCompactList.forEach { (userId, name, imageId, hasVelratoBadge) ->
                    add(UserListItem(userId, hasVelratoBadge, name, imageId))
                }
            }
        }
}

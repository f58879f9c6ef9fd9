/*
 * Builds the localized "liked by" line for a stream item from a list of likers, which is either
 * passed in or fetched for the item's update or message. getLikersText picks a phrasing by the
 * number of likers and asks getDisplayName for each shown name, so the signed-in user appears as
 * the "you" string. All text comes through resourceRetriever. The fields are filled by field
 * injection after construction, so any call made before injection fails on the lateinit access.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.model

import androidx.compose.runtime.internal.StabilityInferred

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.usercompact.UserCompactApiRepository
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem

import java.util.Locale

import javax.inject.Inject

@StabilityInferred(parameters = 0)
class StreamItemLikersInteractor @Inject constructor() {

    @Inject
    lateinit var prefs: VelratoPrefs

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Source of every string and plural used here; getLikersText and getDisplayName both depend on
     * it.
     */
    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /**
     * Only retrieveLikersText calls this repository.
     */
    @Inject
    lateinit var userCompactApiRepository: UserCompactApiRepository

    fun getLikersText(likersResult: List<UserCompact>): String {
        moveCurrentUserFirst(likersResult)
        val numberOfLikes = likersResult.size
        // An empty list gives an empty string without any resource lookup.
        return if (numberOfLikes > 0) {
            val likesText = when (numberOfLikes) {
                1 -> {
                    val singleLike = likersResult[0]
                    val likeName = getDisplayName(singleLike)
                    // When the only liker is the signed-in user, the liked_by_you string is
                    // returned directly and skips the plural wrapper at the end.
                    if (singleLike.id == UserDetails.getUserId()) {
                        return resourceRetriever.getStringWithArgument(R.string.liked_by_you, likeName)
                    } else {
                        "$likeName"
                    }
                }
                // Two likers read as "A and B". Three or more name the first two and fold the rest
                // into a plural count, so 5 likers give a count of 3.
                2 -> String.format(
                    Locale.ENGLISH,
                    "%s %s %s",
                    getDisplayName(likersResult[0]),
                    resourceRetriever.getString(R.string.and),
                    getDisplayName(likersResult[1])
                )
                else -> String.format(
                    Locale.ENGLISH,
                    "%s, %s %s %s",
                    getDisplayName(likersResult[0]),
                    getDisplayName(likersResult[1]),
                    resourceRetriever.getString(R.string.and),
                    resourceRetriever.getQuantityString(
                        R.plurals.event_detail_liked_by_x_other_people,
                        numberOfLikes - 2,
                        (numberOfLikes - 2).toString()
                    )
                )
            }
            // The joined names are wrapped in a plural chosen by the full count, so one liker and
            // several likers take different forms.
            resourceRetriever.getQuantityString(R.plurals.event_detail_liked_by, numberOfLikes, likesText)
        } else {
            ""
        }
    }

    fun moveCurrentUserFirst(likersResult: List<UserCompact>) {
        val list = likersResult.toMutableList()

        var likedByUser: UserCompact? = null
        for (user in list) {
            if (user.id == UserDetails.getUserId()) {
                likedByUser = user
                break
            }
        }
        if (likedByUser != null) {
            list.remove(likedByUser)
            list.add(0, likedByUser)
        }
    }

    /**
     * Matches by id against UserDetails.getUserId(), so the signed-in user is shown with the
     * share_pp_you string instead of their name.
     */
    fun getDisplayName(userCompact: UserCompact): String {
        return if (userCompact.id == UserDetails.getUserId()) {
            resourceRetriever.getString(R.string.share_pp_you)
        } else {
            userCompact.name
        }
    }

    @Deprecated("")
    suspend fun retrieveLikersText(item: StreamItem): String {
        // Updates derived from a message load their likers from the message endpoint and all
        // others from the update endpoint, both keyed by remoteId.
        val likersResult = if (!item.socialUpdate.isDerivedFromMessage) {
            userCompactApiRepository.getUpdateLikers(item.socialUpdate.remoteId)
        } else {
            userCompactApiRepository.getMessageLikers(item.socialUpdate.remoteId)
        }

        // Loading and Error both yield an empty string, the same result as having no likers.
        return when (likersResult) {
            is ApiResult.Success -> {
                moveCurrentUserFirst(likersResult.data)
                getLikersText(likersResult.data)
            }

            is ApiResult.Loading -> {
                ""
            }

            is ApiResult.Error -> {
                ""
            }
        }
    }
}

/*
 * Loads group-detail data on the IO dispatcher from two sources: the local group repository and
 * the remote group API. The local lookup returns the stored group or null. The remote path fetches
 * the group detail for the current user and maps it to a Group, which decides whether messages are
 * requested. Any Throwable in that path is logged, and Result is still returned with whatever
 * message list was reached, which is empty unless the message request completed.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.model

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.message.requester.MessageRequester
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.group.GroupMapper
import velrato.android.common.domain.model.message.Message
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.db.group.GroupRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

class GroupDetailInteractor @Inject constructor() {
    @Inject
    lateinit var groupRepository: GroupRepository

    @Inject
    lateinit var messageRequester: MessageRequester

    @Inject
    lateinit var groupMapper: GroupMapper

    @Inject
    lateinit var apiClient: RetrofitApiClient

    @Inject
    lateinit var userDetails: UserDetails

    inner class Result(val messages: List<Message>)

    /** The group as stored on the device, or null when it has not been stored yet. */
    suspend fun getGroupFromDb(groupId: Int): Group? = withContext(Dispatchers.IO) {
        /**
         * A missing group surfaces here as NoSuchElementException; it is caught and turned into
         * null, so callers check for null instead of handling the exception.
         */
        try {
            groupRepository.findByRemoteId(groupId)
        } catch (e: NoSuchElementException) {
            null
        }
    }

    suspend fun retrieveRemote(groupId: Int): Result = withContext(Dispatchers.IO) {
        var messages = emptyList<Message>()

        try {
            val response = apiClient.groupApiClient.getGroupDetail(
                groupId.toLong(),
                userDetails.getUserId()
            )
            // A null body or null result throws NullPointerException through !!, which lands in
            // the catch below and leaves messages empty.
            val groupDetailApiResponse = response.body()!!

            val group = groupMapper.fromJsonModel(groupDetailApiResponse.result!!)

            // Messages are only loaded when the group's content is accessible
            when {
                // A private group the user has not joined keeps the empty list, so its Result
                // looks the same as a group with no messages.
                group.isPublic() || group.isMember -> {
                    messages = messageRequester.getFromGroups(group.groupId, 1, 30)
                }
            }
        } catch (throwable: Throwable) {
            Logger.log(throwable)
        }

        Result(messages)
    }
}

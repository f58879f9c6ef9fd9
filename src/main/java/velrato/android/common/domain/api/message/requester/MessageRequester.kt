/*
 * Loads one page of a group's messages through MessageApiClient.getGroupMessages, acting as the
 * club from UserDetails, and maps them with MessageMapper. All three fields are injected and must
 * be set before getFromGroups runs.
 */
package velrato.android.common.domain.api.message.requester

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.message.Message
import velrato.android.common.domain.model.message.MessageMapper
import javax.inject.Inject

/**
 * Messages of a group, page by page.
 */
class MessageRequester @Inject constructor() {

    @Inject
    lateinit var messageMapper: MessageMapper

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Throws [V0ApiRepository.VirtuagymApiException] on an error status.
     */
    suspend fun getFromGroups(groupId: Int, page: Int, maxResults: Int): List<Message> {
        // maxResults is passed before page, matching getGroupMessages' pageSize and page order.
        // Swapping them sends the page number as the page size.
        val response = retrofitApiClient.messageApiClient.getGroupMessages(groupId, userDetails.getClubId(), maxResults, page)
        if (!response.isSuccessful) {
            throw V0ApiRepository.VirtuagymApiException(response.message(), response.code())
        }
        // A successful answer with no body or no list gives an empty result, the same as an empty
        // page.
        return messageMapper.fromJsonModels(response.body()?.result ?: emptyList())
    }
}

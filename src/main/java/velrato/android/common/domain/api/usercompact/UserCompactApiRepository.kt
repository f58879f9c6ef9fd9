/*
 * Fetches lists of compact user records from remote endpoints: followers, followings, group
 * members, likers of messages, updates or users, and user search results. Each public method wraps
 * one call on retrofitApiClient.userCompactApiClient in executeAndMapList. The class's generic
 * types and its mapper property tie the fetched UserCompactJsonModel data to UserCompact. Both
 * dependencies are injected as lateinit fields, so they must be set before any fetch runs.
 */
package velrato.android.common.domain.api.usercompact

import velrato.android.common.data.Mapper
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.common.domain.model.usercompact.UserCompactMapper
import velrato.android.common.domain.api.usercompact.jsonmodel.UserCompactJsonModel
import javax.inject.Inject

class UserCompactApiRepository
    @Inject
    constructor() : V0ApiRepository<UserCompactJsonModel, UserCompact>() {
        @Inject
        lateinit var retrofitApiClient: RetrofitApiClient

        @Inject
        lateinit var userCompactMapper: UserCompactMapper

        // A getter, not a stored value, so userCompactMapper is read only when mapper is accessed;
        // reading it before field injection throws UninitializedPropertyAccessException.
        override val mapper: Mapper.JsonModelMapper<UserCompactJsonModel, UserCompact> get() = userCompactMapper

        suspend fun getFollowers(
            userId: Int,
            page: Int,
            pageSize: Int,
        ) = executeAndMapList {
            // The client takes pageSize before page, the reverse of this method's parameters, so
            // page 2 with pageSize 20 is sent as (userId, 20, 2).
            retrofitApiClient
                .userCompactApiClient
                .getFollowers(userId, pageSize, page)
        }

        suspend fun getFollowings(
            userId: Int,
            page: Int,
            pageSize: Int,
        ) = executeAndMapList {
            retrofitApiClient
                .userCompactApiClient
                .getFollowings(userId, pageSize, page)
        }

        suspend fun getGroupMembers(
            groupId: Int,
            clubId: Long,
            page: Int,
            pageSize: Int,
        ) = executeAndMapList {
            // groupId and clubId are forwarded unchanged, ahead of the same pageSize-then-page
            // pair.
            retrofitApiClient
                .userCompactApiClient
                .getGroupMembers(groupId, clubId, pageSize, page)
        }

        suspend fun getMessageLikers(messageRemoteId: Int) =
            executeAndMapList {
                // Callers cannot page here: only page 1 is requested, with a page size of 200.
                retrofitApiClient
                    .userCompactApiClient
                    .getMessageLikers(
                        messageRemoteId,
                        MAX_RESULTS,
                        FIRST_PAGE,
                    )
            }

        suspend fun getUpdateLikers(updateRemoteId: Int) =
            executeAndMapList {
                // Same fixed single request as getMessageLikers, sent to the social-update
                // endpoint.
                retrofitApiClient
                    .userCompactApiClient
                    .getSocialUpdateLikers(
                        updateRemoteId,
                        MAX_RESULTS,
                        FIRST_PAGE,
                    )
            }

        suspend fun getUserLikers(
            userId: Int,
            page: Int,
            pageSize: Int,
        ) = executeAndMapList {
            retrofitApiClient
                .userCompactApiClient
                .getUserLikers(userId, pageSize, page)
        }

        suspend fun searchUsers(
            query: String,
            page: Int,
            pageSize: Int,
        ) = executeAndMapList {
            retrofitApiClient
                .userCompactApiClient
                .searchUsers(query, pageSize, page)
        }

        companion object {
            /**
             * Page size for the two liker lookups that take no paging arguments.
             */
            private const val MAX_RESULTS = 200
            private const val FIRST_PAGE = 1
        }
    }

/*
 * Reads subscribed content rows from the club subscribed content table and maps them into
 * SubscribedContent objects. findByContentType builds a select on the content type column and
 * hands the query and mapper to the inherited fetchAll. The id helper builds on that result and
 * keeps only each item's content id.
 */
package velrato.android.common.domain.db.clubsubscribedcontent

import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import velrato.android.common.domain.model.clubsubscribedcontent.SubscribedContent
import velrato.android.common.domain.model.clubsubscribedcontent.SubscribedContentType

import javax.inject.Inject

class ClubSubscribedContentRepository @Inject constructor() : Repository<SubscribedContent>() {

    @Inject internal lateinit var mapper: ClubSubscribedContentMapper
    @Inject internal lateinit var userDetails: UserDetails

    /**
     * Matches rows by the type's technicalValue rather than its enum name, and sorts them by
     * content club id, so the ids derived below come out in that order.
     */
    fun findByContentType(contentType: SubscribedContentType): ArrayList<SubscribedContent> {
        val queryString = SqlQueryBuilder()
            .select()
            .from(ClubSubscribedContentTable.tableName)
            .where(ClubSubscribedContentTable.contentTypeColumn).equalTo(contentType.technicalValue)
            .orderBy(ClubSubscribedContentTable.contentClubIdColumn)
            .build()

        return fetchAll<SubscribedContent>(queryString, mapper)
    }

    /** The content club ids of the subscribed content of this type. */
    fun selectSubscribedContentIdsOfType(contentType: SubscribedContentType): List<Long> =
        findByContentType(contentType).map { it.contentId }
}

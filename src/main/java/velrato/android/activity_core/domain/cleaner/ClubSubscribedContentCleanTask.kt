/*
 * Empties the stored club-subscribed content through its data mapper; unlike the plan instance and
 * activity clean tasks, it resets no sync timestamp.
 */
package velrato.android.activity_core.domain.cleaner

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentDataMapper
import javax.inject.Inject

/** Removes the stored content that the user's clubs subscribe to. */
class ClubSubscribedContentCleanTask @Inject constructor() : RepoCleanTask() {

    /**
     * Filled by injection after construction; calling clean() before that throws, because the
     * lateinit property is still unset.
     */
    @Inject
    lateinit var clubSubscribedContentDataMapper: ClubSubscribedContentDataMapper

    suspend fun clean() {
        clubSubscribedContentDataMapper.deleteAll()
    }
}

package velrato.android.virtuagym.presentation.screen.home.community

import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import velrato.android.common.domain.api.socialupdate.client.SocialUpdateApiClient
import javax.inject.Inject

/**
 * Carries the content type picked in the community compose item's dropdown to the feed. The
 * subject lives in the companion, so every instance publishes to and observes the same one.
 */
class HomeCommunityBus @Inject constructor() : RxBus() {

    companion object {
        @JvmField
        val subject: PublishSubject<SocialUpdateApiClient.ContentType> = PublishSubject.create()
    }
}

package velrato.android.common.domain.sync.task.club

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.club.IClubRequester
import velrato.android.common.domain.db.club.ClubDataMapper
import velrato.android.common.domain.db.clubfeatures.ClubFeatureDataMapper
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentDataMapper
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber

/**
 * Downloads the user's clubs and stores them with their features and subscribed content; the
 * features enabled by any club then go to the prefs. Emits the number of clubs stored. A failed
 * download fails the Single and leaves the stored clubs as they are.
 */
class DownloadClubs @Inject constructor() : Single.OnSubscribe<Number> {

    @Inject lateinit var clubRequester: IClubRequester
    @Inject lateinit var clubDataMapper: ClubDataMapper
    @Inject lateinit var clubFeatureDataMapper: ClubFeatureDataMapper
    @Inject lateinit var clubSubscribedContentDataMapper: ClubSubscribedContentDataMapper
    @Inject lateinit var userDetails: UserDetails

    override fun call(subscriber: SingleSubscriber<in Number>) {
        try {
            // runBlocking bridges the suspending request into the Rx chain on the subscribing thread.
            val clubs = runBlocking { clubRequester.getClubs() }
            if (clubs == null) {
                subscriber.onError(IllegalStateException("The clubs of user ${userDetails.getUserId()} could not be downloaded"))
                return
            }
            val stored = clubDataMapper.replaceClubs(clubs)
            clubFeatureDataMapper.replaceFeatures(clubs)
            clubSubscribedContentDataMapper.replaceForClubs(clubs)
            clubFeatureDataMapper.updateClubFeaturesEnabledByAnyClub().toBlocking().value()
            Logger.log("Downloaded $stored clubs")
            subscriber.onSuccess(stored)
        } catch (e: Exception) {
            subscriber.onError(e)
        }
    }
}

package velrato.android.ui.activity.presentation.widget.video.activity.model

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.domain.asset.requester.VideoRequester

/** Downloads an activity's video into the app's files off the main thread; completes on the main thread. */
class LocalVideoDownloadInteractor {

    lateinit var videoRequester: VideoRequester

    fun download(activityInfo: ActivityInfo): Observable<Void> =
        Observable.fromCallable<Void> {
            videoRequester.request(activityInfo.definition.videoFileName!!)
            null
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

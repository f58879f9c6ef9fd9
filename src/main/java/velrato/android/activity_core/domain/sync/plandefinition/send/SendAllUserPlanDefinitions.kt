package velrato.android.activity_core.domain.sync.plandefinition.send

import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError

import javax.inject.Inject

import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers

/**
 * Sends deleted, unsynced and updated plan definitions, one after the other, on the io
 * scheduler. A failure reaches the subscriber through OnSyncError; success goes through
 * OnSuccessLogTime with the "user plan definitions sent" message.
 */
class SendAllUserPlanDefinitions @Inject constructor() : Single.OnSubscribe<Long> {

    @Inject
    lateinit var sendDeletedPlanDefinitions: SendDeletedPlanDefinitions

    @Inject
    lateinit var sendUnSyncedPlanDefinitions: SendUnSyncedPlanDefinitions

    @Inject
    lateinit var sendUpdatedPlanDefinitions: SendUpdatedPlanDefinitions

    override fun call(singleSubscriber: SingleSubscriber<in Long>) {
        Single.concat(
                Single.create(sendDeletedPlanDefinitions),
                Single.create(sendUnSyncedPlanDefinitions),
                Single.create(sendUpdatedPlanDefinitions)
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({ },
                        OnSyncError(singleSubscriber),
                        OnSuccessLogTime<Any>(singleSubscriber, "user plan definitions sent")
                )
    }
}

/*
 * Builds a Single that, once subscribed, turns each payment the repository lists as unsent into a
 * PUT request through the requester, and marks a payment through the data mapper when its response
 * is successful. The per-payment singles are combined, and the combined list is mapped to 0 before
 * it reaches the success handler. Errors go to the error handler. No request runs until the Single
 * returned by sync() is subscribed, because all the work lives in the inner OnSubscribe.
 */
package velrato.android.common.domain.sync.task.payment

import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.iabpayment.requester.IABPaymentRequester
import velrato.android.common.domain.db.payment.iab.IABPaymentDataMapper
import velrato.android.common.domain.db.payment.iab.IABPaymentRepository
import velrato.android.common.domain.model.payment.IABPayment
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.logging.Logger
import javax.inject.Inject
import rx.Single
import rx.SingleSubscriber

/**
 *  Sends the stored iab payment data to the server with a PUT call and clears it on the client side
 *  once the server reported success.
 */
class IABPaymentSyncTask @Inject constructor() : SyncTask() {

    /**
     * These three fields are set by field injection after construction, and reading any of them
     * before that throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var iabPaymentRepository: IABPaymentRepository

    @Inject
    lateinit var iabPaymentRequester: IABPaymentRequester

    @Inject
    lateinit var iabPaymentDataMapper: IABPaymentDataMapper

    /**
     * The log line runs as soon as sync() is called, but the repository query and requests wait
     * for a subscriber.
     */
    override fun sync(): Single<Number> {
        Logger.i("Run iab payment sync task")
        return Single.create(SyncIABPayments())
    }

    /**
     *  Inner single implementation function.
     */
    inner class SyncIABPayments : Single.OnSubscribe<Number> {

        override fun call(singleSubscriber: SingleSubscriber<in Number>) {
            val onSuccess = OnSuccessLogTime<Any>(singleSubscriber, "iab payment sync task finished")
            val onError = OnSyncError(singleSubscriber)

            // The repository is read again on every subscription, so each subscriber sends the
            // payments that are unsent at that moment.
            val paymentSingles = iabPaymentRepository.findUnsentPayments().map { payment ->
                createPaymentPostSingle(payment)
            }

            // The combined results are reported as a sync result of 0
            RxJavaExtensionsUtils.combineSingles(paymentSingles)
                .map(ResultMapper<List<IABPayment>, Int>({ 0 }, 0))
                .subscribe(onSuccess, onError)
        }

        /**
         * A payment whose response is not successful is still passed on unchanged, just without
         * being marked.
         */
        private fun createPaymentPostSingle(payment: IABPayment): Single<IABPayment> {
            return iabPaymentRequester.put(payment)
                .map(ResultMapper<ApiResponse, IABPayment>({ response ->
                    if (response.isSuccessful()) {
                        iabPaymentDataMapper.markAsSent(payment)
                    }
                    payment
                }, 1))
        }
    }
}

/*
 * Passes the delete straight to the data mapper and returns its Single as is, so the caller
 * chooses the schedulers and handles the Int result and any error.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.show.model

import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeDataMapper
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import rx.Single
import javax.inject.Inject

/** Deletes a check-in barcode from this device. */
class CheckInBarcodeDeleteInteractor @Inject constructor() {

    @Inject
    lateinit var dataMapper: CheckInBarcodeDataMapper

    fun deleteCheckInBarcode(checkInBarcode: CheckInBarcode): Single<Int> = dataMapper.delete(checkInBarcode)
}

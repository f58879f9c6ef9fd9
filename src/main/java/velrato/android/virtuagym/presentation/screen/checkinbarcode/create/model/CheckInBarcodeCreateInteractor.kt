package velrato.android.virtuagym.presentation.screen.checkinbarcode.create.model

import velrato.android.common.data.barcode.BarcodeType
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeDataMapper
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.virtuagym.data.barcode.BarcodeValidator
import rx.Single
import javax.inject.Inject

/** Checks a typed member-card id and stores it as a check-in barcode (CODE_39). */
class CheckInBarcodeCreateInteractor @Inject constructor() {

    @Inject
    lateinit var dataMapper: CheckInBarcodeDataMapper

    @Inject
    lateinit var barcodeValidator: BarcodeValidator

    /** Throws IllegalArgumentException when the id can't be drawn as a CODE_39 barcode. */
    fun validate(id: String) = BarcodeValidator.validateBarcodeId(id, BarcodeType.CODE_39)

    fun create(id: String, name: String?): Single<Int> =
        dataMapper.insert(CheckInBarcode(value = id, type = BarcodeType.CODE_39.name, name = name?.takeIf { it.isNotBlank() }))
}

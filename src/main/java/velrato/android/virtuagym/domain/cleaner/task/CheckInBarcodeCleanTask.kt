package velrato.android.virtuagym.domain.cleaner.task

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeDataMapper
import velrato.android.common.domain.db.checkinbarcode.operation.DeleteAllCheckInBarcodes
import javax.inject.Inject

/** Removes the stored check-in barcodes, which belong to the member who logs out. */
class CheckInBarcodeCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var checkInBarcodeDataMapper: CheckInBarcodeDataMapper

    suspend fun clean() {
        DeleteAllCheckInBarcodes().execute()
    }
}

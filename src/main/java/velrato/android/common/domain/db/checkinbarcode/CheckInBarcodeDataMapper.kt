package velrato.android.common.domain.db.checkinbarcode

import velrato.android.common.data.db.DataMapper
import javax.inject.Inject

/**
 * Writes check-in barcodes to their table.
 */
class CheckInBarcodeDataMapper @Inject constructor() : DataMapper()

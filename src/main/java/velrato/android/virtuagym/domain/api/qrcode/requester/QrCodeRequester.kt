package velrato.android.virtuagym.domain.api.qrcode.requester

import velrato.android.common.data.api.requester.ApiRequester
import javax.inject.Inject

/** Sends scanned QR codes through [executeApiRequest]. */
class QrCodeRequester @Inject constructor() : ApiRequester()

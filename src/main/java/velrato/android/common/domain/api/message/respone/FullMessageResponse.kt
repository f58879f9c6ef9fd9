/*
 * Holds a list of message JSON models under result, which starts null until the body fills it.
 */
package velrato.android.common.domain.api.message.respone

import velrato.android.networking.api.response.GetResponseWithListResult
import velrato.android.common.domain.api.message.jsonmodel.MessageJsonModel

class FullMessageResponse : GetResponseWithListResult<MessageJsonModel> {
    override var result: List<MessageJsonModel>? = null
}

package velrato.android.common.domain.api.message.respone

import velrato.android.common.domain.api.message.jsonmodel.MessageJsonModel

class FullMessageResponse {
    var result: List<MessageJsonModel>? = null
}

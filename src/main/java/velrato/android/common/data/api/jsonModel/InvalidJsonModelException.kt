package velrato.android.common.data.api.jsonModel

/** A JSON model that lacks what its entity needs, so it can't be mapped. */
class InvalidJsonModelException @JvmOverloads constructor(message: String? = null) : Exception(message)

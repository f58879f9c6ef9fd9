package velrato.android.common.data.api.jsonModel

/** A model that the API's JSON is read into. */
interface JsonModel

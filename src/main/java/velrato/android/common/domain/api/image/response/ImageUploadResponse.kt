package velrato.android.common.domain.api.image.response

/**
 * result.filename is the name under which the server stored the image.
 */
class ImageUploadResponse(val result: Result) {
    class Result(val filename: String)
}

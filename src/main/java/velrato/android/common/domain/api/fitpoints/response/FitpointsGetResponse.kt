package velrato.android.common.domain.api.fitpoints.response

/**
 * The points that one training session earned.
 */
class FitpointsGetResponse {
    var data: Data? = null

    class Data {
        var fitpoints: Int = 0
    }
}

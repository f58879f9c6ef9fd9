package velrato.android.common.domain.api.fitpoints.response

/**
 * The points that one training session earned.
 */
class FitpointsGetResponse {
    var data: Data? = null

    class Data {
        var fitpoints: Int = 0
        /** The points a minute of each heart rate zone earns (z1 to z5), which the session was rated by. */
        var formula_parameters: FormulaParameters? = null
    }

    class FormulaParameters {
        var parameters: ZonePoints = ZonePoints()
    }

    class ZonePoints {
        var z1: Int = 0
        var z2: Int = 0
        var z3: Int = 0
        var z4: Int = 0
        var z5: Int = 0
    }
}

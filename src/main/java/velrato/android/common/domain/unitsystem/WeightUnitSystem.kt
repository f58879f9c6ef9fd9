package velrato.android.common.domain.unitsystem

/** Whether weights are shown in metric or imperial units. */
enum class WeightUnitSystem {
    METRIC,
    IMPERIAL;

    val isMetric: Boolean get() = this == METRIC

    val isImperial: Boolean get() = this == IMPERIAL
}

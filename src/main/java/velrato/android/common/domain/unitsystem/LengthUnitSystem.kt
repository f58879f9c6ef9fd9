package velrato.android.common.domain.unitsystem

/** Whether lengths are shown in metric or imperial units. */
enum class LengthUnitSystem {
    METRIC,
    IMPERIAL;

    val isMetric: Boolean get() = this == METRIC

    val isImperial: Boolean get() = this == IMPERIAL
}

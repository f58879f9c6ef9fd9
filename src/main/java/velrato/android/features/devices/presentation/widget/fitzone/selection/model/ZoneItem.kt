package velrato.android.features.devices.presentation.widget.fitzone.selection.model

/**
 * A club's Fitzone that a heart-rate session can be shared with: its id (the address of its
 * socket), its name and how many intervals it runs.
 */
data class ZoneItem(
    val id: String,
    val title: String,
    val intervals: Int,
    val type: Int = TYPE_ZONE,
) {
    val zoneId: String get() = id

    val address: String get() = id

    val zone: String get() = id

    companion object {
        const val TYPE_ZONE = 0
    }
}

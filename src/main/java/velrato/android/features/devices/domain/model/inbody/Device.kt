package velrato.android.features.devices.domain.model.inbody

/** An InBody scale found nearby: its advertised name and address. */
data class Device(val name: String, val address: String)

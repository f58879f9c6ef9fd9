/*
 * Returns a HealthConnectClient only when the SDK status for the named provider package is
 * SDK_AVAILABLE, and null otherwise, so callers must handle a missing client.
 */
package velrato.android.features.connections.domain.model.healthconnect

import android.content.Context
import androidx.health.connect.client.HealthConnectClient
import javax.inject.Inject

class VgHealthConnectClient @Inject constructor() {

    @Inject
    lateinit var applicationContext: Context

    val healthDataPackageName = "com.google.android.apps.healthdata"

    fun getHealthConnectClient(): HealthConnectClient? {
        if (HealthConnectClient.getSdkStatus(
                applicationContext,
                healthDataPackageName
            ) == HealthConnectClient.SDK_AVAILABLE
        ) {
            return HealthConnectClient.getOrCreate(applicationContext)
        }
        return null
    }
}

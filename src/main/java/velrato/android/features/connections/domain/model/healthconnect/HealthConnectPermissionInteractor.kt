/*
 * Answers permission questions by reading the set of granted permissions from the Health Connect
 * client's permissionController. Nothing is cached, so every check asks the controller again, and
 * hasPermissions asks twice. The companion's PERMISSIONS set holds the five read permissions of
 * the nested enum. hasAllPermissions needs all five, hasAnyPermission needs one, and
 * hasPermissions needs exactly exercise and steps.
 */
package velrato.android.features.connections.domain.model.healthconnect

import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.TotalCaloriesBurnedRecord
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.StepsRecord
import javax.inject.Inject

/**
 * Which Health Connect read permissions the user granted the app. Without a Health Connect
 * client (not installed, or an update needed) nothing counts as granted.
 */
class HealthConnectPermissionInteractor @Inject constructor() {

    /**
     * May give no client, which grantedPermissions treats as no permissions.
     */
    @Inject
    lateinit var vgHealthConnectClient: VgHealthConnectClient

    @Inject
    lateinit var healthConnect: HealthConnect

    /**
     * A null client or null permissionController yields an empty set, so every check below returns
     * false.
     */
    private suspend fun grantedPermissions(): Set<String> =
        vgHealthConnectClient.getHealthConnectClient()?.permissionController?.getGrantedPermissions() ?: emptySet()

    /**
     * Fetches the whole granted set anew on each call.
     */
    private suspend fun isGranted(permission: String): Boolean = permission in grantedPermissions()

    suspend fun hasExercisePermission(): Boolean = isGranted(HealthPermission.getReadPermission(ExerciseSessionRecord::class))

    suspend fun hasCaloriesPermission(): Boolean = isGranted(HealthPermission.getReadPermission(TotalCaloriesBurnedRecord::class))

    suspend fun hasDistancePermission(): Boolean = isGranted(HealthPermission.getReadPermission(DistanceRecord::class))

    suspend fun hasHeartRatePermission(): Boolean = isGranted(HealthPermission.getReadPermission(HeartRateRecord::class))

    suspend fun hasStepsPermission(): Boolean = isGranted(HealthPermission.getReadPermission(StepsRecord::class))

    /**
     * True only when all five permissions of the enum are granted.
     */
    suspend fun hasAllPermissions(): Boolean = grantedPermissions().containsAll(PERMISSIONS)

    /**
     * True when any one of the five is granted: with only heart rate granted this is true while
     * hasPermissions is false.
     */
    suspend fun hasAnyPermission(): Boolean = grantedPermissions().any { it in PERMISSIONS }

    /** What the connection needs to work: the exercise sessions and the steps. */
    suspend fun hasPermissions(): Boolean = hasExercisePermission() && hasStepsPermission()

    companion object {
        /** The read permissions the app asks for, one a record type. */
        enum class HealthConnectPermissions(val permission: String) {
            EXERCISE(HealthPermission.getReadPermission(ExerciseSessionRecord::class)),
            STEPS(HealthPermission.getReadPermission(StepsRecord::class)),
            HEART_RATE(HealthPermission.getReadPermission(HeartRateRecord::class)),
            CALORIES(HealthPermission.getReadPermission(TotalCaloriesBurnedRecord::class)),
            DISTANCE(HealthPermission.getReadPermission(DistanceRecord::class)),
        }

        // Built once from the enum entries; the five permission strings are distinct, so the set
        // has five members.
        val PERMISSIONS: Set<String> = HealthConnectPermissions.values().map { it.permission }.toSet()
    }
}

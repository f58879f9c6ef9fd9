/*
 * Removes the stored medical information by running the DeleteAllMedicalInfo operation and resets
 * no sync time. FitnessCleaner calls it only when the logged-in user is a coach.
 */
package velrato.android.virtuagym.domain.cleaner.task.coach.medical

import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.operation.DeleteAllMedicalInfo
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import javax.inject.Inject

/** Removes the medical information that the coach holds of clients. */
class MedicalInfoCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var medicalInfoDataMapper: MedicalInfoDataMapper

    suspend fun clean() {
        DeleteAllMedicalInfo().execute()
    }
}

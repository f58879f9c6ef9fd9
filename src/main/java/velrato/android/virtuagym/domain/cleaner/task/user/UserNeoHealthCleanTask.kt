package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import javax.inject.Inject

/** Forgets the member's paired NEO health devices (their "device.neo_health_" names, addresses and targets). */
class UserNeoHealthCleanTask @Inject constructor() : RepoCleanTask() {

    fun clean() {
        VelratoAppBase.prefs.removeKeysWithPrefix("device.neo_health_")
    }
}

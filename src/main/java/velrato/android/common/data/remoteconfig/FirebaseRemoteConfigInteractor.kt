package velrato.android.common.data.remoteconfig

import javax.inject.Inject

/**
 * Holder of the remote-config access that the sync tasks are handed (firebase-config is not
 * served here, and nothing reads a remote value through it yet).
 */
class FirebaseRemoteConfigInteractor @Inject constructor()

package velrato.android.coaching.domain.api.medicalinfo.client

/**
 * A client's medical information on the server. CoachApiClient creates it; no call of the app goes
 * through it yet.
 */
interface MedicalInfoApiClient

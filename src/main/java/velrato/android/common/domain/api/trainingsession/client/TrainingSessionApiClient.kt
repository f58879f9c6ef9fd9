package velrato.android.common.domain.api.trainingsession.client

/**
 * Training sessions on the microservices backend. RetrofitApiClient creates it; no call of the
 * app goes through it yet.
 */
interface TrainingSessionApiClient

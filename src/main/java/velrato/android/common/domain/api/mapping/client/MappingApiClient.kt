package velrato.android.common.domain.api.mapping.client

/**
 * Id mappings between old and new resources, v0 API. RetrofitApiClient creates it; no call of the app goes through it yet.
 */
interface MappingApiClient

package velrato.android.virtuagym.domain.api.nutrition.history

/**
 * The user's nutrition history, v0 API. FitnessApiClient creates it; no call of the app goes
 * through it yet.
 */
interface NutritionHistoryApiClient

/*
 * Fetches and writes food definitions through the remote API, running each call on the IO
 * dispatcher and turning responses into domain FoodDefinition objects with the injected mapper.
 * Searches, barcode and URL-id lookups and the base list each make one request. The club and used
 * lists instead page through all results changed since their last sync timestamp. Writes first
 * convert the domain object with toRequestBody, which reads the user id from the mapper's user
 * details, moves nutrient values into named JSON fields and parses the stored meal-product JSON
 * text. The three injected fields are lateinit, so injection must set them before any method runs.
 */
package velrato.android.common.domain.api.fooddefinition.requester

import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.fooddefinition.jsonmodel.FoodMealJsonModel
import velrato.android.common.domain.api.fooddefinition.jsonmodel.NutrientValueJsonModel
import velrato.android.common.domain.api.fooddefinition.requestbody.FoodDefinitionJsonRequestBody
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.model.fooddefinition.FoodDefinitionMapper
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.extensions.mapJsonModels
import velrato.android.common.extensions.mapResponseList
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class FoodDefinitionRequester @Inject constructor() : ApiRequester() {
    companion object {
        /**
         * Result count asked for by getBase and getWithQueryParameters.
         */
        private const val BASE_RESULTS = 100
        /**
         * Page limit given to getAllByPaginationV0 by getClub and getUsed.
         */
        private const val MAX_PER_PAGE = 200

        /**
         * Result cap for text and barcode searches.
         */
        const val MAX_SEARCH_RESULTS = 20
    }

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var foodDefinitionMapper: FoodDefinitionMapper

    /**
     * Sends the query and page with the current user's id, and leaves search arguments that are
     * not named here at their declared defaults.
     */
    suspend fun findBySearchQuery(query: String, page: Int): List<FoodDefinition> {
        return withContext(Dispatchers.IO) {
            retrofitApiClient.getFoodDefinitionApiClient().search(MAX_SEARCH_RESULTS, userDetails.getUserId(), query, page = page).mapResponseList(foodDefinitionMapper)
        }
    }

    /**
     * Uses the same search endpoint as text search, keyed by barcode and with no page argument.
     */
    suspend fun findByBarcode(barcode: String) = withContext(Dispatchers.IO) {
        retrofitApiClient.getFoodDefinitionApiClient().search(MAX_SEARCH_RESULTS, userDetails.getUserId(), barcode = barcode).mapResponseList(foodDefinitionMapper)
    }

    /**
     * Yields a list through mapResponseList, like the searches.
     */
    suspend fun findByUrlId(urlId: String) = withContext(Dispatchers.IO) {
        retrofitApiClient.getFoodDefinitionApiClient().getByUrlId(urlId).mapResponseList(foodDefinitionMapper)
    }

    /**
     * Unlike the user searches, this sends no user id, only the content language given by the
     * caller.
     */
    suspend fun getBase(contentLanguage: String) = withContext(Dispatchers.IO) {
        retrofitApiClient.getFoodDefinitionApiClient().search(maxResults = BASE_RESULTS, contentLanguage = contentLanguage).mapResponseList(foodDefinitionMapper)
    }

    /** One page of the base foods in the device's language, the content language of the food data. */
    suspend fun getWithQueryParameters(page: Int = 0) = withContext(Dispatchers.IO) {
        retrofitApiClient.getFoodDefinitionApiClient().search(maxResults = BASE_RESULTS, contentLanguage = Locale.getDefault().language, page = page).mapResponseList(foodDefinitionMapper)
    }

    /**
     * A null or empty urlId marks a definition the server does not hold yet, so putNew creates it;
     * otherwise put updates the record under that urlId.
     */
    suspend fun put(foodDefinition: FoodDefinition) = withContext(Dispatchers.IO) {
        if (foodDefinition.urlId.isNullOrEmpty()) {
            retrofitApiClient.getFoodDefinitionApiClient().putNew(foodDefinition.toRequestBody())
        } else {
            retrofitApiClient.getFoodDefinitionApiClient().put(foodDefinition = foodDefinition.toRequestBody(), id = foodDefinition.urlId)
        }
    }

    suspend fun putReported(foodDefinition: FoodDefinition) = withContext(Dispatchers.IO) {
        retrofitApiClient.getFoodDefinitionApiClient().putReported(foodDefinition.toRequestBody(), foodDefinition.urlId)
    }

    suspend fun putImage(foodDefinition: FoodDefinition) = withContext(Dispatchers.IO) {
        retrofitApiClient.getFoodDefinitionApiClient().putImage(foodDefinition.toRequestBody(), foodDefinition.urlId)
    }

    /**
     * The !! throws if urlId is null, so only definitions that already have a server id can be
     * deleted.
     */
    suspend fun delete(foodDefinition: FoodDefinition) = withContext(Dispatchers.IO) {
        retrofitApiClient.getFoodDefinitionApiClient().delete(foodDefinition.urlId!!)
    }

    suspend fun getClub() = withContext(Dispatchers.IO) {
        // The timestamp is read once, before paging starts, so every page request sends the same
        // since-value.
        val lastSynced = CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.FOOD_DEFINITION_CLUB).lastSynced
        // The lambda gets the offset and limit for each page, and mapJsonModels runs once on the
        // combined results.
        getAllByPaginationV0(MAX_PER_PAGE) { offset, limit ->
            retrofitApiClient.getFoodDefinitionApiClient().getFromClub(lastSynced, userDetails.getUserId(), prm_max = limit, prm_offset = offset)
        }.mapJsonModels(foodDefinitionMapper)
    }

    suspend fun getUsed() = withContext(Dispatchers.IO) {
        val lastSynced = CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.FOOD_DEFINITION).lastSynced
        getAllByPaginationV0(MAX_PER_PAGE) { offset, limit ->
            retrofitApiClient.getFoodDefinitionApiClient().getUsed(lastSynced, prm_max = limit, prm_offset = offset)
        }.mapJsonModels(foodDefinitionMapper)
    }

    /**
     * Internal extension exposed for tests; it reads foodDefinitionMapper, so that field must be
     * injected first.
     */
    @VisibleForTesting
    internal fun FoodDefinition.toRequestBody() = FoodDefinitionJsonRequestBody(
        name = name,
        brand = brand,
        description = description,
        searchField = searchField,
        image = image,
        type = type,
        userId = foodDefinitionMapper.userDetails.getUserId(),
        groupCode = groupCode,
        nutritionValues = NutrientValueJsonModel().also {
            // Map each nutrient number to its field in the JSON model
            nutritionValues.forEach { value ->
                when (value.nutrient.nutrientNumber) {
                    208 -> it.calories = value.value
                    268 -> it.kilojoule = value.value
                    203 -> it.protein = value.value
                    204 -> it.fat = value.value
                    606 -> it.fattyAcidsSaturated = value.value
                    645 -> it.fattyAcidsUnsaturated = value.value
                    205 -> it.carbohydrate = value.value
                    269 -> it.sugars = value.value
                    291 -> it.fiber = value.value
                    221 -> it.alcohol = value.value
                    303 -> it.iron = value.value
                    301 -> it.calcium = value.value
                    304 -> it.magnesium = value.value
                    305 -> it.phosphorus = value.value
                    306 -> it.potassium = value.value
                    307 -> it.sodium = value.value
                    312 -> it.copper = value.value
                    309 -> it.zinc = value.value
                    319 -> it.vitaminA = value.value
                    404 -> it.vitaminB1 = value.value
                    405 -> it.vitaminB2 = value.value
                    415 -> it.vitaminB6 = value.value
                    418 -> it.vitaminB12 = value.value
                    401 -> it.vitaminC = value.value
                    328 -> it.vitaminD = value.value
                    323 -> it.vitaminE = value.value
                    317 -> it.selenium = value.value
                    601 -> it.cholesterol = value.value
                    431 -> it.folic = value.value
                }
            }
        },
        mealProducts = mealProducts?.let { JSONObject(it) }?.let {
            val mealsMap = mutableMapOf<String, FoodMealJsonModel>()
            // A new Moshi instance and adapter are built on every call.
            val moshi = Moshi.Builder().build()
            val jsonAdapter: JsonAdapter<FoodMealJsonModel> = moshi.adapter(FoodMealJsonModel::class.java)
            val keysIter: Iterator<String> = it.keys()
            while (keysIter.hasNext()) {
                val key = keysIter.next()
                // getJSONObject throws if a top-level value is not a JSON object.
                val jsonObject: JSONObject = it.getJSONObject(key)
                val mealObject = jsonAdapter.fromJson(jsonObject.toString())
                mealsMap[key] = mealObject!!
            }
            mealsMap
        }
    )
}

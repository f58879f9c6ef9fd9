/*
 * Builds OkHttp clients that share one set of timeouts and take the caller's interceptors. It also
 * builds Retrofits that read and write bodies as JSON with the app's shared Moshi, through a
 * private converter factory. Each call builds new objects. When createRetrofit gets no client, it
 * builds a default one with no interceptors.
 */
package velrato.android.networking.factory

import com.squareup.moshi.Moshi
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import velrato.android.common.domain.util.MoshiInstance
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/** Builds the OkHttp clients and Retrofits of the app; JSON goes through the app's Moshi. */
object OkHttpClientFactory {

    /**
     * The same limit is used for connecting, reading and writing.
     */
    private const val TIMEOUT_SECONDS = 30L

    @JvmStatic
    fun createOkHttpClient(interceptors: List<Interceptor> = emptyList()): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        // OkHttp runs application interceptors in the order they were added, so the first one in
        // the list sees each request first.
        interceptors.forEach { builder.addInterceptor(it) }
        return builder.build()
    }

    @JvmStatic
    @JvmOverloads
    fun createRetrofit(baseUrl: String, client: OkHttpClient = createOkHttpClient()): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(MoshiJsonConverterFactory(MoshiInstance.moshi))
            .build()

    /** Reads and writes bodies as JSON with Moshi; bodies that are ResponseBody/RequestBody pass as they are. */
    private class MoshiJsonConverterFactory(private val moshi: Moshi) : Converter.Factory() {
        // OkHttp encodes the JSON string with the charset named here, UTF-8.
        private val jsonType = "application/json; charset=UTF-8".toMediaType()

        // This factory answers for every type and never returns null, so no converter factory
        // added after it would be asked. The Moshi adapter is looked up when Retrofit first builds
        // the method.
        override fun responseBodyConverter(
            type: Type,
            annotations: Array<out Annotation>,
            retrofit: Retrofit,
        ): Converter<ResponseBody, *> {
            val adapter = moshi.adapter<Any>(type)
            // use closes the body after reading, even when parsing throws.
            return Converter<ResponseBody, Any?> { body -> body.use { adapter.fromJson(it.source()) } }
        }

        override fun requestBodyConverter(
            type: Type,
            parameterAnnotations: Array<out Annotation>,
            methodAnnotations: Array<out Annotation>,
            retrofit: Retrofit,
        ): Converter<*, RequestBody> {
            val adapter = moshi.adapter<Any>(type)
            // The value is turned into one JSON string and sent with the JSON media type.
            return Converter<Any, RequestBody> { value -> adapter.toJson(value).toRequestBody(jsonType) }
        }
    }
}

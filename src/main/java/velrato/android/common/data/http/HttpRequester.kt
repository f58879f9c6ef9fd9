package velrato.android.common.data.http

import okhttp3.OkHttpClient
import okhttp3.Request
import rx.Single
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.networking.factory.OkHttpClientFactory
import javax.inject.Inject

/** Plain GETs of a resource URL (no API credentials): its text, or its ETag. */
class HttpRequester @Inject constructor() {

    var client: OkHttpClient = OkHttpClientFactory.createOkHttpClient()

    /** The body of the resource; fails with an HttpError on an unsuccessful status. */
    fun request(url: String): Single<String?> = Single.fromCallable { execute(url).body }

    /** The resource's ETag header (empty when it sends none), which names its version. */
    fun getEtag(url: String): Single<String> =
        Single.fromCallable { etagOf(url) }

    private fun etagOf(url: String): String {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) {
                throw HttpError(HttpResponse(response.code, response.message, response.body?.string(), response.header("Content-Type"), url))
            }
            return response.header("ETag").orEmpty().trim('"')
        }
    }

    private fun execute(url: String): HttpResponse {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val httpResponse = HttpResponse(response.code, response.message, response.body?.string(), response.header("Content-Type"), url)
            if (!response.isSuccessful) throw HttpError(httpResponse)
            return httpResponse
        }
    }
}

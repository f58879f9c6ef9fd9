package velrato.android.networking.api.extension

import retrofit2.Response

/** Whether the server refused the request as the client's fault (a status of 400 to 499). */
fun Response<*>.has4XXError(): Boolean = code() in 400..499

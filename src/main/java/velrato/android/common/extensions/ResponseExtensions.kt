package velrato.android.common.extensions

import retrofit2.Response

/** What block reads from the body of a successful response; null for a failed or empty one. */
fun <T, R> Response<T>.parseBody(block: (T) -> R?): R? = if (isSuccessful) body()?.let(block) else null

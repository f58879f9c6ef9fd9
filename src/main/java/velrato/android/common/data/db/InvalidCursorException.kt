package velrato.android.common.data.db

/** A cursor row that can't be mapped to an entity. */
class InvalidCursorException(cause: Throwable?) : RuntimeException(cause?.message, cause)

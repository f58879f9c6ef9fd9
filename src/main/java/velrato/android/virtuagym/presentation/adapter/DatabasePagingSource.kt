package velrato.android.virtuagym.presentation.adapter

import androidx.paging.PagingSource
import androidx.paging.PagingState

/**
 * A [PagingSource] that loads items from the database.
 */
class DatabasePagingSource<T : Any>(
    private val loadFunction: suspend (position: Int, count: Int) -> List<T>,
    private val pageSize: Int
) : PagingSource<Int, T>() {

    /**
     * The refresh key is used for the initial load of the next PagingSource, after invalidation
     */
    override fun getRefreshKey(state: PagingState<Int, T>): Int? {
        // We need the key of the page that was closest to the most recently accessed index,
        // derived from that page's previous key.
        // Anchor position is the most recently accessed index.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.inc()
        }
    }

    /**
     * Keys are page indexes, not item offsets. With pageSize 20, key 3 reads from offset 60.
     */
    override suspend fun load(params: PagingSource.LoadParams<Int>): LoadResult<Int, T> {
        val pageIndex = params.key ?: 0

        // The first load may ask for several pages at once; loadSize / pageSize advances the key
        // by that many pages, e.g. loadSize 60 and pageSize 20 gives key 0 then 3.
        val items = loadFunction(pageSize * pageIndex, params.loadSize)
        return LoadResult.Page(
            data = items,
            prevKey = if (pageIndex == 0) null else pageIndex.dec(),
            nextKey = if (items.isEmpty()) null else (pageIndex + (params.loadSize / pageSize))
        )
    }

    companion object
}

/*
 * Checks DatabasePagingSource with a load function that records each (offset, count) and returns
 * row numbers up to a fixed total, with pages of 20. Keys are page indexes. A refresh for 60 rows
 * loads offset 0, count 60 and gives next key 3. An append at key 3 loads offset 60, count 20 with
 * keys 2 and 4. An append past the last row gives an empty page with no next key.
 */
package velrato.android.virtuagym.presentation.adapter

import androidx.paging.PagingSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DatabasePagingSourceTest {

    private val offsets = mutableListOf<Pair<Int, Int>>()

    /**
     * Returns the row numbers from position, cut at rows. For example, position 40 with count 20
     * over 40 rows gives an empty list.
     */
    private fun source(rows: Int) = DatabasePagingSource(
        loadFunction = { position, count ->
            offsets.add(position to count)
            (position until minOf(position + count, rows)).toList()
        },
        pageSize = 20
    )

    @Test
    fun keysArePageIndexesAndAFirstLoadOfSeveralPagesSkipsThem() = runBlocking {
        val first = source(100).load(PagingSource.LoadParams.Refresh(null, 60, false))
            as PagingSource.LoadResult.Page<Int, Int>
        assertNull(first.prevKey)
        assertEquals(3, first.nextKey)

        val next = source(100).load(PagingSource.LoadParams.Append(3, 20, false))
            as PagingSource.LoadResult.Page<Int, Int>
        assertEquals(listOf(0 to 60, 60 to 20), offsets)
        assertEquals(2, next.prevKey)
        assertEquals(4, next.nextKey)
    }

    @Test
    fun anEmptyPageEndsThePaging() = runBlocking {
        val page = source(40).load(PagingSource.LoadParams.Append(2, 20, false))
            as PagingSource.LoadResult.Page<Int, Int>
        assertEquals(emptyList<Int>(), page.data)
        assertNull(page.nextKey)
    }
}

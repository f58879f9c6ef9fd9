/*
 * Keeps a Compose boolean state in step with a raw page index. For example, index 0 sets it to
 * false, and index 2 sets it to true.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import androidx.compose.runtime.MutableState

private class IsNotFirstPageUpdater(private val isNotFirstPage: MutableState<Boolean>) {

    suspend fun update(raw: Int) {
        isNotFirstPage.value = raw != 0
    }
}

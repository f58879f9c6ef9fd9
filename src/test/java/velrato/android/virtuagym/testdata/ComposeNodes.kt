package velrato.android.virtuagym.testdata

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull

/** What a Compose screen shows and lets tap, read from its semantics (as accessibility sees it). */
object ComposeNodes {

    fun nodes(view: View): List<SemanticsNode> = when (view) {
        is RootForTest -> flatten(view.semanticsOwner.rootSemanticsNode)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun flatten(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::flatten)

    fun texts(view: View): List<String> =
        nodes(view).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Taps the node that reads (or is described for accessibility) as [label]. */
    fun click(view: View, label: String) {
        val node = nodes(view).first { node ->
            SemanticsActions.OnClick in node.config &&
                (label in node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() ||
                    node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label })
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }
}

package velrato.android.virtuagym.presentation.screen

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.shadows.ShadowLooper

/** The texts that [activity] shows, in views and in Compose, once [done] holds for them (or after 20 s). */
fun screenTextsUntil(activity: Activity, done: (List<String>) -> Boolean): List<String> {
    var texts = emptyList<String>()
    val until = System.currentTimeMillis() + 20_000
    while (System.currentTimeMillis() < until) {
        ShadowLooper.idleMainLooper()
        texts = mutableListOf<String>().also { collect(activity.window.decorView, it) }
        if (done(texts)) break
        Thread.sleep(50)
    }
    return texts
}

private fun collect(view: View, into: MutableList<String>) {
    if (view.visibility != View.VISIBLE) return
    if (view is TextView && view.text.isNotBlank()) into.add(view.text.toString())
    if (view is ViewRootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode, into)
    if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
}

private fun collect(node: SemanticsNode, into: MutableList<String>) {
    node.config.getOrNull(SemanticsProperties.Text)?.forEach { into.add(it.text) }
    node.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.text.isNotEmpty()) into.add(it.text) }
    node.children.forEach { collect(it, into) }
}

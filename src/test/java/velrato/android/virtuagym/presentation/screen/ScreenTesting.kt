package velrato.android.virtuagym.presentation.screen

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.shadows.ShadowLooper
import velrato.android.virtuagym.testdata.ComposeNodes
import velrato.android.virtuagym.testdata.startOn
import android.view.WindowManagerGlobal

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

/** As [screenTextsUntil], for a screen whose frames are paused (ShadowChoreographer.setPaused): the clock moves on a frame at a time (up to 10 s). */
fun screenTextsAfterFrames(activity: Activity, done: (List<String>) -> Boolean): List<String> {
    var texts = emptyList<String>()
    for (attempt in 1..100) {
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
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

/** The Compose nodes of [activity], in the merged tree that taps and typing go to. */
fun composeNodes(activity: Activity): List<SemanticsNode> {
    fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
    fun find(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> all(view.semanticsOwner.rootSemanticsNode)
        is ViewGroup -> (0 until view.childCount).flatMap { find(view.getChildAt(it)) }
        else -> emptyList()
    }
    return find(activity.window.decorView)
}

/** Whether the node shows [text]. */
fun SemanticsNode.shows(text: String) = config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true

fun SemanticsNode.clickable() = config.contains(SemanticsActions.OnClick)

fun SemanticsNode.click() = config[SemanticsActions.OnClick].action!!.invoke()

fun SemanticsNode.type(text: String) = config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))

/**
 * The device is online, and a server on the port that the settings name (the monolith 80, the microservices 8080), answering with [answer];
 * it waits while another run on this machine holds the port.
 */
fun serverOn(port: Int, answer: (RecordedRequest) -> MockResponse): MockWebServer {
    velrato.android.virtuagym.domain.sync.worker.SyncRun.online()
    return MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
        startOn(port)
    }
}


/** The root views of the open windows (activities, dialogs, sheets). */
fun openWindows(): List<View> = WindowManagerGlobal.getInstance().let { windows -> windows.viewRootNames.mapNotNull { windows.getRootView(it) } }

/** [view] and every view below it. */
fun views(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

/**
 * Closes the windows that a test leaves open (their Compose content is disposed) and lets the task or frame that
 * Compose's main dispatcher waits for run. That dispatcher is made once per JVM: a post of it that is still pending
 * when the test ends is dropped with the looper's queue, and no later test's Compose screen recomposes.
 */
fun closeWindows() {
    // A window whose activity already went is no longer the window manager's to remove.
    openWindows().forEach { runCatching { WindowManagerGlobal.getInstance().removeView(it, true) } }
    // Past the next frame, also where the test paused the choreographer.
    ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
}

/** The next screen that [activity] starts, once it has (or null after 20 s), the main looper running meanwhile. */
fun nextStartedUntil(activity: Activity): android.content.Intent? {
    val until = System.currentTimeMillis() + 20_000
    while (System.currentTimeMillis() < until) {
        ShadowLooper.idleMainLooper()
        org.robolectric.Shadows.shadowOf(activity).nextStartedActivity?.let { return it }
        Thread.sleep(50)
    }
    return null
}

/** Taps "Send again" in the verification dialog that [activity] opens, and whether a dialog then says the mail could not be sent. */
fun sendAgainSaysTheMailFailed(activity: Activity): Boolean {
    screenTextsUntil(activity) { openWindows().any { "Send again" in ComposeNodes.texts(it) } }
    ComposeNodes.click(openWindows().first { "Send again" in ComposeNodes.texts(it) }, "Send again")
    val failed = "The verification email could not be sent. Please try again later."
    screenTextsUntil(activity) { openWindows().any { failed in ComposeNodes.texts(it) } }
    return openWindows().any { failed in ComposeNodes.texts(it) }
}

package velrato.android.common.presentation.screen.webpage.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import velrato.android.features.common.R

/**
 * A fragment that shows a web page: the layout holds a WebView with the id web_view, the page
 * comes from [buildUrl], and back goes back in the page's history first (as KeyListener's mode 1).
 */
open class WebViewFragment : Fragment() {

    /** Set before the view is created: the page may then call window.INTERFACE. */
    var isJavascriptInterfaceEnabled = false

    /** Set by fragments that are a tab of the bottom navigation. */
    var isBottomNavigationScreen = false

    lateinit var wv: WebView

    @get:JvmName("webView")
    val webView: WebView
        get() = wv

    fun getWebView(): WebView = wv

    @LayoutRes
    open fun getLayoutResId(): Int = R.layout.fragment_web_view

    open fun getWebUrl(): String = ""

    open fun buildUrl(): String = getWebUrl()

    /** True when the fragment's layout brings its own toolbar. */
    open fun usesCustomToolbar(): Boolean = true

    open fun onPageFinished(view: WebView, url: String) {
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(getLayoutResId(), container, false)
        wv = root.requireViewById(R.id.web_view)
        wv.settings.javaScriptEnabled = true
        wv.settings.domStorageEnabled = true
        if (isJavascriptInterfaceEnabled) {
            wv.addJavascriptInterface(PageInterface(), "INTERFACE")
        }
        wv.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                this@WebViewFragment.onPageFinished(view, url)
            }
        }
        wv.isFocusableInTouchMode = true
        wv.setOnKeyListener { _, keyCode, event ->
            // On key up only, so one press goes back once; without history back goes on as usual.
            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
                wv.goBack()
                true
            } else {
                false
            }
        }
        wv.loadUrl(buildUrl())
        return root
    }

    /** What the page tells the app: the name of the class that it shows becomes the title. */
    inner class PageInterface {
        @JavascriptInterface
        fun getClassName(className: String?) {
            val activity = activity ?: return
            if (!className.isNullOrEmpty()) {
                activity.runOnUiThread { activity.title = className }
            }
        }
    }
}

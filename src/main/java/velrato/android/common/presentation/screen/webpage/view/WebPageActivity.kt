/*
 * Hosts a web page in an InAppWebView and configures it from Intent extras that createIntent
 * writes and the lazy fields and getBooleanExtra calls read back with matching defaults. onCreate
 * inflates the binding, injects dependencies, sets up the toolbar and system bars, installs a
 * chrome client for fullscreen video, geolocation, camera and file picking, installs a web view
 * client, then registers itself as the presenter's view and loads the URL the presenter returns.
 * Page events go from the web view client into Listener, which calls back through presenter.view
 * into this activity to toggle progress, close the screen or open URLs outside the app. Injection
 * must run before keyboardHelper or presenter is used, and presenter.view must be set before any
 * Listener callback fires.
 */
package velrato.android.common.presentation.screen.webpage.view

import android.Manifest.permission
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowInsets
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.content.ContextCompat
import velrato.android.common.VelratoAppBase
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.isFoodTrackerDarkMode
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.extensions.show
import velrato.android.common.extensions.tintDrawable
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.screen.webpage.presenter.WebPagePresenter
import velrato.android.common.presentation.widget.inappwebview.InAppWebView
import velrato.android.common.presentation.widget.inappwebview.InAppWebViewClient
import velrato.android.common.presentation.widget.inappwebview.VideoEnabledWebChromeClient
import velrato.android.features.common.R
import velrato.android.features.common.databinding.ActivityWebPageBinding
import velrato.android.logging.Logger
import javax.inject.Inject

open class WebPageActivity : BaseActivity(), WebPagePresenter.View {
    /**
     * Created on first access, which is the setContentView call in onCreate; NONE skips
     * synchronization, so it must only be read from the UI thread.
     */
    private val binding: ActivityWebPageBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityWebPageBinding.inflate(layoutInflater)
    }

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var permissionRequester: PermissionRequester

    @Inject
    lateinit var keyboardHelper: AdjustResizeKeyboardHelper

    @Inject
    lateinit var presenter: WebPagePresenter

    open fun injectDependencies() {
        CommonInjector.activityComponent(this).inject(this)
    }

    /**
     * Holds the WebView's pending file-picker callback from onShowFileChooser until
     * onActivityResult delivers the picked file; it is not cleared after delivery.
     */
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Read once from the launching intent on first use, defaulting to false when the extra is
     * absent.
     */
    private val hideToolbar by lazy { intent.getBooleanExtra(EXTRA_HIDE_TOOLBAR, false) }
    private val useDarkUi by lazy { intent.getBooleanExtra(EXTRA_DARK_UI, false) }

    final override fun showUrl(url: String) {
        binding.inAppWebView.loadUrl(url)
    }

    final override fun showProgress() {
        binding.progressBar.show()
    }

    /**
     * Falls back to an empty string when the intent carries no URL extra.
     */
    override fun getUrl(): String {
        return intent.getStringExtra(EXTRA_URL) ?: ""
    }

    final override fun hideProgress() {
        binding.progressBar.hide()
    }

    /**
     * Any exception from the handler is logged and swallowed, so the screen stays open.
     */
    final override fun openExternalUrl(url: String) {
        try {
            externalActionHandler.openUrl(url)
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    final override fun closeWithSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    final override fun finish() {
        super.finish()
        // Called after super.finish so the fade replaces the default closing transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * Returns the plain client unless the open-external-links extra is set, in which case
     * navigation is split between closing the screen, handing off the URL and loading it here.
     */
    open fun createInAppWebViewClient(listener: Listener): InAppWebViewClient {
        if (intent.getBooleanExtra(EXTRA_OPEN_EXTERNAL_LINKS_IN_BROWSER, false)) {
            return object : InAppWebViewClient(listener) {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    val isNotHttp = !url.startsWith("http")
                    // Host is lowercased, so an upper-case host matches the same as a lower-case
                    // one; a URL with no host counts as foreign.
                    val host = Uri.parse(url).host?.lowercase()
                    val isNotOwnSite = host == null ||
                        !(host == "fitness-app.example" || host.endsWith(".fitness-app.example"))
                    val isSuccess = url.startsWith("myapp://success")
                    // The success scheme is checked first, so it closes the screen through
                    // onLoadCancelled even though it is not http and would otherwise be handed
                    // off.
                    return if (isSuccess) {
                        listener.onLoadCancelled()
                        true
                    } else if (isNotOwnSite || isNotHttp) {
                        listener.onUrlIntercepted(url)
                        true
                    } else {
                        // Only http(s) URLs on the hard-coded host or one of its subdomains reach
                        // the base client.
                        super.shouldOverrideUrlLoading(view, url)
                    }
                }
            }
        }

        return InAppWebViewClient(listener)
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Result of the file chooser started from onShowFileChooser
        if (requestCode == 998) {
            // A single Uri from the result intent's data when the picker returned OK, otherwise
            // null, which the WebView treats as no file chosen; a result with no data also gives
            // null.
            val result = if (resultCode == Activity.RESULT_OK) {
                val data = intent?.data
                if (data != null) {
                    arrayOf(data)
                } else {
                    null
                }
            } else {
                null
            }
            fileChooserCallback?.onReceiveValue(result)
        }
    }

    final override fun onBackPressed() {
        // If a video is playing in fullscreen, exit that first
        if (binding.inAppWebView.webChromeClient != null) {
            // The cast relies on onCreate having installed a VideoEnabledWebChromeClient.
            val chromeClient: VideoEnabledWebChromeClient = (binding.inAppWebView.webChromeClient as VideoEnabledWebChromeClient)
            if (chromeClient.customViewShown) {
                chromeClient.onHideCustomView()
                return
            }
        }

        // WebView back navigation. Go back to the previous page that the user has visited.
        if (binding.inAppWebView.canGoBack()) {
            binding.inAppWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        injectDependencies()
        // Must follow injectDependencies because keyboardHelper is an injected field.
        keyboardHelper.attach(this)

        // Set up the Toolbar
        if (hideToolbar) {
            binding.toolbar.hide()
        } else {
            val title = intent.getStringExtra(EXTRA_TITLE)
            binding.toolbar.title = title
            if (useDarkUi) {
                binding.toolbar.setBackgroundColor(Color.BLACK)
                binding.toolbar.setTitleTextColor(Color.WHITE)
                // mutate keeps the white tint from spreading to other users of the same drawable.
                binding.toolbar.overflowIcon?.mutate()?.let { icon -> icon.tintDrawable(Color.WHITE) }
            }
            setSupportActionBar(binding.toolbar)
            displayCancel(
                toolbar = binding.toolbar,
                useLight = useDarkUi || isFoodTrackerDarkMode()
            )
            binding.toolbar.setStatusBarPadding()
        }
        // Runs whether or not the toolbar is shown.
        applySystemUi()

        // Cookies are accepted unless the caller explicitly passes false.
        binding.inAppWebView.acceptCookies = intent.getBooleanExtra(EXTRA_ACCEPT_COOKIES, true)

        binding.inAppWebView.setWebChromeClient(object : VideoEnabledWebChromeClient(
            loadingView = layoutInflater.inflate(R.layout.view_web_video_loading, null),
            nonVideoLayout = binding.nonVideoLayout,
            videoLayout = binding.videoLayout,
            webView = binding.inAppWebView
        ) {

            init {
                toggledFullscreenCallback = object : ToggledFullscreenCallback {
                    override fun onToggledFullscreen(isFullscreen: Boolean) {
                        if (isFullscreen) {
                            // API 30 and up use the insets controller, where a swipe shows the
                            // bars briefly; older versions fall back to the deprecated
                            // immersive-sticky flags.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                window.setDecorFitsSystemWindows(false)
                                window.insetsController?.let { insetsController ->
                                    // Hide the system bars for immersive viewing of video
                                    insetsController.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                                    insetsController.systemBarsBehavior = android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                                }
                            } else {
                                window.decorView.systemUiVisibility =
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            }
                        } else {
                            // Leaving fullscreen restores the bars and colors the same way
                            // onCreate set them.
                            applySystemUi()
                        }
                    }
                }
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Only hides the bar on full progress; showing it again is left to
                // Listener.onLoadStarted.
                if (newProgress == 100) {
                    binding.progressBar.visibility = View.GONE
                }
            }

            override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                val permissions = arrayOf(permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION)
                // Fine and coarse location are requested together, and the page's answer is
                // retained for that origin, so a grant or denial is reused on later prompts.
                permissionRequester.requestPermissions({ result ->
                    if (result.isGranted()) {
                        callback?.invoke(origin, true, true)
                    } else {
                        callback?.invoke(origin, false, false)
                    }
                }, *permissions)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {
                // Always opens a single image picker through ACTION_GET_CONTENT regardless of
                // fileChooserParams; the callback is stored before launch, and returning true
                // tells the WebView the result will come later.
                val intent = Intent()
                intent.type = "image/*"
                intent.action = Intent.ACTION_GET_CONTENT
                fileChooserCallback = filePathCallback
                startActivityForResult(intent, 998)
                return true
            }

            override fun onPermissionRequest(request: PermissionRequest) {
                // Only video capture is mapped, to CAMERA, and each such resource gets its own
                // permission request; other resources are skipped, and a camera denial leaves the
                // request unanswered.
                for (permissionResource in request.resources) {
                    val permissionReq = when (permissionResource) {
                        PermissionRequest.RESOURCE_VIDEO_CAPTURE -> arrayOf(permission.CAMERA)
                        else -> continue
                    }
                    permissionRequester.requestPermissions({ result ->
                        if (result.isGranted()) {
                            request.grant(arrayOf(permissionResource))
                        }
                    }, *permissionReq)
                }
            }
        })

        // The Listener wraps the injected presenter, so page events reach this activity through
        // presenter.view.
        binding.inAppWebView.webViewClient = createInAppWebViewClient(Listener(presenter))
        // Overview mode with a wide viewport zooms the page out to fit the screen width, and media
        // may autoplay without a tap.
        binding.inAppWebView.settings.loadWithOverviewMode = true
        binding.inAppWebView.settings.useWideViewPort = true
        binding.inAppWebView.settings.mediaPlaybackRequiresUserGesture = false

        if (useDarkUi) {
            binding.inAppWebView.setBackgroundColor(Color.BLACK)
        }

        val dbpji = DownloadBlobPdfJavascriptInterface(this)
        // Registered before the first load below, so the initial page already sees the interface
        // under this name.
        binding.inAppWebView.addJavascriptInterface(dbpji, "_BlobPdfDownload")
        binding.inAppWebView.setDownloadListener(DownloadAdapter(this))
        binding.inAppWebView.settings.setGeolocationEnabled(true)

        // The view must be set before showUrl, because Listener callbacks triggered by the load go
        // through presenter.view.
        presenter.view = this
        presenter.view.showUrl(presenter.getPageUrl())
    }

    /**
     * Makes the system bars visible again, then applies the dark or light bar scheme; used both on
     * create and when fullscreen video ends.
     */
    fun applySystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.decorView.windowInsetsController?.show(WindowInsets.Type.systemBars())
        } else {
            window.decorView.systemUiVisibility = 0
        }
        if (useDarkUi) {
            setSystemUI(BaseActivity.SystemUiDisplayOptions.LIGHT_TRANSPARENT_STATUSBAR_DARK_TRANSPARENT_NAV)
            window.navigationBarColor = ContextCompat.getColor(this, R.color.web_page_navigation_bar_dark)
        } else {
            setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        }
    }

    private fun showNoContent() {
        // Display a placeholder instead of the web page
        hideProgress()
        binding.inAppWebView.hide()
        binding.noContent.setImageAndText(null, R.string.web_page_no_content)
        binding.noContent.visibility = View.VISIBLE
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val allowOpenInBrowser = intent.getBooleanExtra(EXTRA_ALLOW_OPEN_IN_BROWSER, true)
        // True unless the launch URL carries show_open_in_browser set to 0 or false, either as a
        // plain = or its %3D encoding; for example show_open_in_browser%3Dfalse hides the menu.
        val isUrlOmitted = Regex("show_open_in_browser(=|%3D)(0|false)").containsMatchIn(getUrl()).not()
        // The menu appears only when the global preference, the intent extra and the URL flag all
        // allow it; returning false shows no menu.
        return if (!VelratoAppBase.getPrefs().isOpenInBrowserDisabled() && allowOpenInBrowser && isUrlOmitted) {
            binding.toolbar.inflateMenu(R.menu.menu_web_page)
            super.onCreateOptionsMenu(menu)
        } else {
            false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_open_in_browser) {
            // Opens the launch URL from the intent, not the page currently shown.
            presenter.externalActionHandler.openWebUrl(getUrl())
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Counted on every resume, so coming back from the file picker or an external browser
        // tracks the page again.
        presenter.analyticsInteractor.trackPageView(presenter.getPageUrl())
    }

    inner class Listener(val presenter: WebPagePresenter) : InAppWebView.WebPageListener {

        override fun onLoadStarted() {
            presenter.view.showProgress()
        }

        override fun onLoadFinished() {
            presenter.view.hideProgress()
        }

        /**
         * A failed load and a cancelled load both close the screen with RESULT_OK.
         */
        override fun onLoadFailed() {
            presenter.view.closeWithSuccess()
        }

        override fun onLoadCancelled() {
            presenter.view.closeWithSuccess()
        }

        override fun onUrlIntercepted(url: String) {
            presenter.view.openExternalUrl(url)
        }
    }

    companion object {
        const val EXTRA_URL = "extra_url"
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_DARK_UI = "extra_dark_ui"
        const val EXTRA_ACCEPT_COOKIES = "extra_accept_cookies"
        const val EXTRA_ALLOW_OPEN_IN_BROWSER = "extra_allow_open_in_browser"
        const val EXTRA_OPEN_EXTERNAL_LINKS_IN_BROWSER = "extra_open_external_links_in_browser"
        const val EXTRA_HIDE_TOOLBAR = "extra_hide_toolbar"

        /**
         * Defaults match the ones used when reading the extras, and the intent always targets
         * WebPageActivity itself, not a subclass.
         */
        fun createIntent(
            currentActivity: Activity,
            url: String,
            title: String,
            acceptCookies: Boolean = true,
            allowOpenInBrowser: Boolean = true,
            openExternalLinksInBrowser: Boolean = false,
            darkUi: Boolean = false,
            hideToolbar: Boolean = false
        ): Intent {
            val intent = Intent(currentActivity, WebPageActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_ACCEPT_COOKIES, acceptCookies)
            intent.putExtra(EXTRA_ALLOW_OPEN_IN_BROWSER, allowOpenInBrowser)
            intent.putExtra(EXTRA_OPEN_EXTERNAL_LINKS_IN_BROWSER, openExternalLinksInBrowser)
            intent.putExtra(EXTRA_DARK_UI, darkUi)
            intent.putExtra(EXTRA_HIDE_TOOLBAR, hideToolbar)
            return intent
        }
    }
}

package velrato.android.common.presentation.widget.inappwebview

import android.media.MediaPlayer
import android.media.MediaPlayer.OnCompletionListener
import android.media.MediaPlayer.OnErrorListener
import android.media.MediaPlayer.OnPreparedListener
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebChromeClient.CustomViewCallback
import android.widget.FrameLayout
import android.widget.VideoView

/**
 * This is a Custom WebChromeClient which will handle the fullscreen state of the hosted WebView.
 */
open class VideoEnabledWebChromeClient() : WebChromeClient(), OnPreparedListener, OnCompletionListener, OnErrorListener {
    /**
     * A callback interface for toggling the fullscreen state.
     */
    interface ToggledFullscreenCallback {
        fun onToggledFullscreen(fullscreen: Boolean)
    }

    /**
     * True from when a FrameLayout custom view is shown until onHideCustomView runs.
     */
    var customViewShown = false
    private var webView: VideoEnabledWebView? = null
    /**
     * The show and hide paths dereference contentView and videoLayout with !!, so both must be
     * non-null before a video goes fullscreen.
     */
    private var fullscreenContainer: FrameLayout? = null
    private var customViewCallback: CustomViewCallback? = null
    private var contentView: View? = null
    private var videoLayout: ViewGroup? = null
    private var loadingProgressView: View? = null
    var toggledFullscreenCallback: ToggledFullscreenCallback? = null

    /**
     * The hosting views: the page content that gives way to a fullscreen video, the layout that
     * holds the video, and the view shown while a video loads.
     */
    constructor(loadingView: View?, nonVideoLayout: View, videoLayout: ViewGroup, webView: VideoEnabledWebView?) : this() {
        this.loadingProgressView = loadingView
        this.contentView = nonVideoLayout
        this.videoLayout = videoLayout
        this.webView = webView
    }

    final override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        // A custom view that is not a FrameLayout is ignored. Nothing is shown and the callback is
        // not kept.
        if (view is FrameLayout) {
            // A video wants to be shown
            val focusedChild = view.focusedChild
            customViewShown = true
            fullscreenContainer = view
            customViewCallback = callback
            contentView!!.visibility = View.INVISIBLE
            // -1 is MATCH_PARENT, so the video fills videoLayout in both directions.
            videoLayout!!.addView(fullscreenContainer, ViewGroup.LayoutParams(-1, -1))
            videoLayout!!.visibility = View.VISIBLE
            // For a VideoView, the end of playback reaches onCompletion, which leaves fullscreen.
            if (focusedChild is VideoView) {
                // Handle HTML5 video ended event
                focusedChild.setOnPreparedListener(this)
                focusedChild.setOnCompletionListener(this)
                focusedChild.setOnErrorListener(this)
            } else {
                if (webView != null) {
                    // The script runs only when JavaScript is enabled and the video renders into a
                    // SurfaceView.
                    if (webView!!.settings.javaScriptEnabled && focusedChild is SurfaceView) {
                        // Run javascript code that hooks a handler onto the HTML5 video 'ended' event
                        var js = "javascript:"
                        js += "var _ytrp_html5_video_last;"
                        js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];"
                        js += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {"
                        js += "_ytrp_html5_video_last = _ytrp_html5_video;"
                        js += "function _ytrp_html5_video_ended() {"
                        js += "}"
                        js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);"
                        js += "}"
                        webView!!.loadUrl(js)
                    }
                }
            }
            if (toggledFullscreenCallback != null) {
                toggledFullscreenCallback!!.onToggledFullscreen(true)
            }
        }
    }

    final override fun onShowCustomView(view: View, requestedOrientation: Int, callback: CustomViewCallback) {
        // The requested orientation is ignored.
        onShowCustomView(view, callback)
    }

    final override fun onHideCustomView() {
        // This guard makes repeated hides a no-op, e.g. a completion followed by the WebView's own
        // hide request.
        if (customViewShown) {
            // Hide the custom view.
            videoLayout!!.visibility = View.INVISIBLE
            videoLayout!!.removeView(fullscreenContainer)
            contentView!!.visibility = View.VISIBLE
            // A callback whose class name contains ".chromium." is not notified, but the state
            // below is still reset.
            if (customViewCallback != null && !customViewCallback!!.javaClass.name.contains(".chromium.")) {
                customViewCallback!!.onCustomViewHidden()
            }
            customViewShown = false
            fullscreenContainer = null
            customViewCallback = null
            if (toggledFullscreenCallback != null) {
                toggledFullscreenCallback!!.onToggledFullscreen(false)
            }
        }
    }

    /**
     * Override 'getVideoLoadingProgressView' in order to use a custom loading view instead of the default gray one.
     *
     * @return Returns the progress view.
     */
    final override fun getVideoLoadingProgressView(): View? {
        if (loadingProgressView != null) {
            // Shown here and hidden again in onPrepared once the video can start.
            loadingProgressView!!.visibility = View.VISIBLE
            return loadingProgressView
        } else {
            return super.getVideoLoadingProgressView()
        }
    }

    /**
     * Notifies us that the video has prepared and can start playing.
     *
     *
     * [MediaPlayer.OnPreparedListener.onPrepared]
     */
    final override fun onPrepared(mp: MediaPlayer) {
        if (loadingProgressView != null) {
            loadingProgressView!!.visibility = View.GONE
        }
    }

    /**
     * Notifies us that the video has completed.
     *
     *
     * [MediaPlayer.OnCompletionListener.onCompletion]
     */
    final override fun onCompletion(mp: MediaPlayer) {
        onHideCustomView()
    }

    /**
     * Notifies us that the video playback failed; the error is left unhandled.
     *
     *
     * [MediaPlayer.OnErrorListener.onError]
     */
    final override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        // Returning false makes MediaPlayer call onCompletion, so a failed video also leaves
        // fullscreen.
        return false
    }
}

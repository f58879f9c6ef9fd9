package velrato.android.common.presentation.widget.inappwebview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * Web view whose HTML5 videos may go full screen through a [VideoEnabledWebChromeClient].
 */
open class VideoEnabledWebView(context: Context?, attrs: AttributeSet?) : WebView(context as Context, attrs)

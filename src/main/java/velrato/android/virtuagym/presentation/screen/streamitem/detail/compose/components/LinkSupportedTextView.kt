package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components

import android.net.Uri
import android.os.Build
import android.text.style.URLSpan
import android.text.util.Linkify
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler

/**
 * Display simple, clickable text.
 *
 * onTextClick is called with the character offset as the input parameter for
 * every click that happens (including clicks that aren't on a clickable piece of text).
 *
 */
@Composable
fun ClickableText(
  text: AnnotatedString,
  modifier: Modifier = Modifier,
  color: Color = Color.Unspecified,
  fontSize: TextUnit = TextUnit.Unspecified,
  fontStyle: FontStyle? = null,
  fontWeight: FontWeight? = null,
  fontFamily: FontFamily? = null,
  letterSpacing: TextUnit = TextUnit.Unspecified,
  textDecoration: TextDecoration? = null,
  textAlign: TextAlign? = null,
  lineHeight: TextUnit = TextUnit.Unspecified,
  overflow: TextOverflow = TextOverflow.Clip,
  softWrap: Boolean = true,
  maxLines: Int = Int.MAX_VALUE,
  onTextLayout: (TextLayoutResult) -> Unit = {},
  style: TextStyle = LocalTextStyle.current,
  onTextClick: (Int) -> Unit
) {
  // Holds the latest layout so a tap position can be mapped to a character offset. It stays null
  // until the first layout pass.
  val layoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }
  val modifier = modifier.then(
    Modifier.pointerInput(onTextClick) {
      detectTapGestures { pos ->
        layoutResult.value?.let { layoutResult ->
          val clickedOffset = layoutResult.getOffsetForPosition(pos)
          onTextClick(clickedOffset)
        }
      }
    }
  )

  // Wraps the caller's callback so the layout is captured without hiding it from the caller.
  val modifiedOnTextLayout: (TextLayoutResult) -> Unit = { layout ->
    layoutResult.value = layout
    onTextLayout(layout)
  }

  Text(
    text = text,
    modifier = modifier,
    color = color,
    fontSize = fontSize,
    fontStyle = fontStyle,
    fontWeight = fontWeight,
    fontFamily = fontFamily,
    letterSpacing = letterSpacing,
    textDecoration = textDecoration,
    textAlign = textAlign,
    lineHeight = lineHeight,
    overflow = overflow,
    softWrap = softWrap,
    maxLines = maxLines,
    onTextLayout = modifiedOnTextLayout,
    style = style
  )
}

/**
 * A TextView that recognizes clickable links in the following formats:
 *
 * 1. linkUris map: a map of clickableText to URL. It's a convenience feature to enable the display of neat descriptions instead of the URL for the link.
 * 1. hyperlinks to the app's own site (detection is done automatically)
 * 1. clickableText strings which start with the app's deeplink prefix (detection is done automatically)
 * 1. any strings listed in the linkUris map which don't start with the app's deeplink prefix
 *
 * These are handled in the following order:
 * 1. Let Android try to detect common link formats with Linkify
 * 2. Detect any supported deeplinks among the words of the text
 * 3. Detect any clickableText strings from the linkUris map.
 *
 */
@Composable
fun LinkSupportedTextView(
  text: String,
  modifier: Modifier = Modifier,
  linkUris: Map<String, Uri>? = null,
  linkColor: Color = Color.Blue,
  color: Color = Color.Unspecified,
  fontSize: TextUnit = TextUnit.Unspecified,
  fontStyle: FontStyle? = null,
  fontWeight: FontWeight? = null,
  fontFamily: FontFamily? = null,
  letterSpacing: TextUnit = TextUnit.Unspecified,
  textDecoration: TextDecoration? = null,
  textAlign: TextAlign? = null,
  lineHeight: TextUnit = TextUnit.Unspecified,
  overflow: TextOverflow = TextOverflow.Clip,
  softWrap: Boolean = true,
  maxLines: Int = Int.MAX_VALUE,
  onTextLayout: (TextLayoutResult) -> Unit = {},
  style: TextStyle = LocalTextStyle.current,
  clickable: Boolean = true,
  deeplinkHandler: DeeplinkHandler,
  onNoLinkClick: () -> Unit = {}
  ) {

  data class LinkInfo(val url: String, val start: Int, val end: Int)
  val uriHandler = LocalUriHandler.current

  // First, let's detect the links using android built-in detection
  val spannableText = SpannableStr(text)
  // The overload taking a URLSpan factory exists only from API 29. Older versions use the default
  // spans.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    Linkify.addLinks(spannableText, Linkify.ALL) { URLSpan(it) }
  } else {
    Linkify.addLinks(spannableText, Linkify.ALL)
  }

  // Only URLSpan entries are used below. Any other span types are ignored.
  val spans = spannableText.spans

  val links = spans.filter { it.span is URLSpan }.map { span ->
    val clickableUrl = (span.span as URLSpan).url
    val start = span.start
    val end = span.end
    LinkInfo(clickableUrl, start, end)
  }
  // links that aren't supported deeplinks on the app's own site
  val nonSupportedDeeplinks = links.filter {
    // Keep a detected link unless it points to the app's site with a supported path. Those are
    // found again by the word scan below and styled without an underline.
    !it.url.contains("trainerapp.example") || !it.url.substringAfter("trainerapp.example").isSupportedDeeplink()
  }

  val supportedDeeplinks = mutableListOf<LinkInfo>()

  // Next, detect any words of the text that are supported deeplinks.
  text.split(" ").apply {
    forEach { word ->
      val isDeeplink = if (word.contains("trainerapp.example")) {
        word.substringAfter("trainerapp.example")
      } else {
        word
      }.isSupportedDeeplink()
      if (isDeeplink) {
        // indexOf marks the first place the word occurs in the text, so a word repeated later
        // always gets that first range.
        val start = text.indexOf(word)
        val end = start + word.length
        supportedDeeplinks += LinkInfo(word, start, end)
      }
    }
  }

  // Build the annotated text: style and annotate the detected links, then the keys of the linkUris map.
  val annotatedStringBuilder = AnnotatedString.Builder()
  // All styles and annotations below use offsets into this same text, so the offsets from Linkify
  // and indexOf line up.
  annotatedStringBuilder.append(text)
  nonSupportedDeeplinks.forEach { linkUrl ->
    val spanStyle = SpanStyle(
      color = linkColor,
      fontWeight = FontWeight.Bold,
      textDecoration = TextDecoration.Underline
    )
    annotatedStringBuilder.addStyle(style = spanStyle, start = linkUrl.start, end = linkUrl.end)
    // Each link in all three groups uses the same tag, so the click handler looks up annotations
    // without filtering by tag.
    annotatedStringBuilder.addStringAnnotation(tag = "tag", annotation = linkUrl.url, start = linkUrl.start, end = linkUrl.end)
  }
  supportedDeeplinks.forEach { linkUrl ->
    val spanStyle = SpanStyle(
      color = linkColor,
      fontWeight = FontWeight.Bold
    )
    annotatedStringBuilder.addStyle(style = spanStyle, start = linkUrl.start, end = linkUrl.end)
    annotatedStringBuilder.addStringAnnotation(tag = "tag", annotation = linkUrl.url, start = linkUrl.start, end = linkUrl.end)
  }
  // Only the keys are annotated here. The mapped Uri is looked up on click.
  linkUris?.forEach { (key, _) ->
    var startIndex = text.indexOf(key).let { index ->
      when (index) {
        -1 -> { // the key doesn't occur in the text, so it gets no style
          index
        }
        else -> { // style the key where it occurs in the text
          val spanStyle = SpanStyle(
            color = linkColor,
            fontWeight = FontWeight.Bold
          )
          // Only the first occurrence of a key is styled.
          annotatedStringBuilder.addStyle(style = spanStyle, start = index, end = index + key.length)
          index
        }
      }
    }
    if (startIndex >= 0) { // a key that isn't found in the text gets no annotation
      annotatedStringBuilder.addStringAnnotation(tag = "tag", annotation = key, start = startIndex, end = startIndex + key.length)
    }
  }

  val annotatedText = annotatedStringBuilder.toAnnotatedString()
  // When clickable is false the links are still styled but not annotated for taps, and
  // onNoLinkClick is never called.
  if (clickable) {
    ClickableText(
      text = annotatedText,
      modifier = modifier,
      color = color,
      fontSize = fontSize,
      fontStyle = fontStyle,
      fontWeight = fontWeight,
      fontFamily = fontFamily,
      letterSpacing = letterSpacing,
      textDecoration = textDecoration,
      textAlign = textAlign,
      lineHeight = lineHeight,
      overflow = overflow,
      softWrap = softWrap,
      maxLines = maxLines,
      onTextLayout = onTextLayout,
      style = style,
      onTextClick = { offset ->
        annotatedText.getStringAnnotations(offset, offset).firstOrNull()?.let { result ->
          val linkUrl = if (result.item.startsWith("trainerapp://app.trainerapp.example")) {
            result.item.substringAfter("trainerapp://app.trainerapp.example")
          } else {
            result.item
          }
          val isDeeplink = linkUrl.isSupportedDeeplink()
          if (isDeeplink) {
            // Parse the annotated range of the text itself rather than linkUrl, so the prefixed
            // form of a deeplink keeps its scheme and host when passed to the handler.
            deeplinkHandler.handleDeepLink(Uri.parse(annotatedText.subSequence(result.start, result.end).toString()), null)
          } else if (linkUris?.containsKey(result.item) == true) {
            // The containsKey check on the line above guarantees this lookup is non-null.
            deeplinkHandler.handleDeepLink(linkUris[result.item]!!, null)
          } else {
            // Anything left, mostly Linkify results, is opened as an ordinary URI with the
            // platform handler.
            uriHandler.openUri(linkUrl)
          }
        } ?: onNoLinkClick()
      }
    )
  } else {
    Text(text = annotatedText, overflow = overflow, softWrap = softWrap,
      maxLines = maxLines, style = style, modifier = modifier,
      fontSize = fontSize, textAlign = textAlign, onTextLayout = onTextLayout,
      color = color, lineHeight = lineHeight, fontStyle = fontStyle,
      fontWeight = fontWeight, fontFamily = fontFamily,
      letterSpacing = letterSpacing, textDecoration = textDecoration)
  }
}

/**
 * A string counts as a deeplink when it starts with any of DeeplinkHandler.knownPaths. An empty
 * string matches only if a known path is also empty.
 */
fun String.isSupportedDeeplink(): Boolean = DeeplinkHandler.knownPaths.any { supportedDeeplink ->
  this.startsWith(supportedDeeplink)
}

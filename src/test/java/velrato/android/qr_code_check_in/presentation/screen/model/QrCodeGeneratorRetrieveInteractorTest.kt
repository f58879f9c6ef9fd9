/*
 * Tests parseErrorBody of the QR code interactor on JSON bodies built with OkHttp's
 * toResponseBody. A body with both error_code and message yields the message. A body without
 * error_code, or a null body, yields a string resource followed by " (102)".
 */
package velrato.android.qr_code_check_in.presentation.screen.model

import org.robolectric.RuntimeEnvironment
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.presentation.resource.ResourceRetrieverImpl

@RunWith(RobolectricTestRunner::class)
class QrCodeGeneratorRetrieveInteractorTest {

    /**
     * The resource retriever has to be set before parseErrorBody runs, since the fallback text is
     * read from it.
     */
    private val interactor = QrCodeGeneratorRetrieveInteractor().apply {
        resourceRetriever = ResourceRetrieverImpl(RuntimeEnvironment.getApplication())
    }

    /**
     * Wraps the text as a response body with the JSON media type.
     */
    private fun body(text: String) = text.toResponseBody("application/json".toMediaType())

    @Test
    fun errorBodyGivesTheServerMessage() {
        assertEquals("Badge blocked", interactor.parseErrorBody(body("""{"error_code":"7","message":"Badge blocked"}""")))
    }

    @Test
    fun unreadableErrorBodyGivesTheRequestErrorWithItsCode() {
        // The expected fallback is the string resource, then a space and 102 in parentheses.
        val generic = interactor.resourceRetriever.getString(2131954008) + " (102)"
        // A message without error_code is not used, and the fallback text comes back instead.
        assertEquals(generic, interactor.parseErrorBody(body("""{"message":"no code"}""")))
        assertEquals(generic, interactor.parseErrorBody(null))
    }
}

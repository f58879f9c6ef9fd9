/*
 * Checks how Moshi reads scanned QR JSON into the bodymetric and activity models: an absent
 * optional key comes back null, a null in the bodymetric's typ throws JsonDataException, and keys
 * the model lacks are skipped.
 */
package velrato.android.virtuagym.presentation.screen.scanner.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Reading scanned QR contents through the generated Moshi adapters. */
class QrCodeContentJsonModelTest {

    /**
     * One Moshi with no added adapters, shared by the tests; each test asks it for the model's
     * adapter by class.
     */
    private val moshi = Moshi.Builder().build()

    @Test
    fun bodymetricWithoutUnitKeepsTheDefault() {
        // The JSON has no val_u key, so the model's default, null, stays.
        val model = moshi.adapter(QrCodeContentBodymetricJsonModel::class.java).fromJson("""{"typ":"weight","val":80.5}""")!!
        assertEquals("weight", model.typ)
        assertEquals(80.5f, model.`val`)
        assertNull(model.val_u)
    }

    @Test(expected = JsonDataException::class)
    fun bodymetricWithNullTypeIsRefused() {
        moshi.adapter(QrCodeContentBodymetricJsonModel::class.java).fromJson("""{"typ":null,"val":1}""")
    }

    @Test
    fun activityReadsPresentFieldsAndSkipsUnknownOnes() {
        val model = moshi.adapter(QrCodeContentActivityJsonModel::class.java)
            .fromJson("""{"id":5,"sts":[10,12],"unknown":true,"dis_u":"km"}""")!!
        assertEquals(5L, model.id)
        assertEquals(listOf(10, 12), model.sts)
        assertEquals("km", model.dis_u)
        assertNull(model.cal)
    }
}

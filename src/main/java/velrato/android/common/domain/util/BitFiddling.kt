/*
 * Packs ints into big-endian byte arrays, four bytes per int, and unpacks them again. listToBytes
 * copies the list into an IntArray and hands it to intsToBytes, and bytesToInts reverses that
 * layout.
 */
package velrato.android.common.domain.util

object BitFiddling {

    fun listToBytes(list: List<Int>?): ByteArray? {
        // A null list gives null, not an empty array.
        list ?: return null

        val listSize = list.size
        val ints = IntArray(listSize)

        for (i in 0 until listSize) {
            ints[i] = list[i]
        }

        return intsToBytes(ints)
    }

    fun intsToBytes(ints: IntArray): ByteArray? {
        // Int i fills bytes i*4 to i*4+3, most significant byte first, so two ints need eight
        // bytes.
        val bytes = ByteArray(ints.size shl 2)
        for (i in ints.indices) {
            val current = ints[i]

            bytes[(i shl 2)] = (current ushr 24).toByte()
            bytes[(i shl 2) + 1] = (current ushr 16).toByte()
            bytes[(i shl 2) + 2] = (current ushr 8).toByte()
            bytes[(i shl 2) + 3] = (current).toByte()
        }
        return bytes
    }

    fun bytesToInts(bytes: ByteArray?): IntArray {
        if (bytes == null) {
            return intArrayOf()
        }

        // Leftover bytes past a multiple of four are ignored, so ten bytes give two ints.
        val ints = IntArray(bytes.size / 4)
        for (i in ints.indices) {
            val current = i shl 2

            // Masking with 0xFF stops negative bytes from sign-extending, so bytes 0,0,1,2 give
            // 258.
            ints[i] = (bytes[current].toInt() and 0xFF shl 24) +
                (bytes[current + 1].toInt() and 0xFF shl 16) +
                (bytes[current + 2].toInt() and 0xFF shl 8) +
                (bytes[current + 3].toInt() and 0xFF)
        }

        return ints
    }
}

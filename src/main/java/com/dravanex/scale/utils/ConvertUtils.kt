package com.dravanex.scale.utils

/** Byte helpers of the scale code: bytes as hex text, for logs. */
object ConvertUtils {

    /** The bytes as upper-case hex pairs separated by spaces, such as "0A FF 10"; "" for null. */
    @JvmStatic
    fun c(bytes: ByteArray?): String = format(bytes)

    @JvmStatic
    fun format(bytes: ByteArray?): String = bytes?.joinToString(" ") { "%02X".format(it.toInt() and 0xFF) }.orEmpty()

    /** The numbers of the list as bytes (each number's lowest 8 bits); other items are skipped. */
    @JvmStatic
    fun convertList(list: List<*>): ByteArray = list.filterIsInstance<Number>().map { it.toByte() }.toByteArray()
}

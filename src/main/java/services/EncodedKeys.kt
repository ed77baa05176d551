package services

/**
 * The encoded key material handed to the native key provider. This build carries none: the
 * provider holds no key, so both are empty.
 */
object EncodedKeys {
    val primary: ByteArray = ByteArray(0)
    val secondary: ByteArray = ByteArray(0)
}

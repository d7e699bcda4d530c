package app.audio

object UrlCoder {

    fun encodeUrlSafe(data: String?): String = AesCipher()
        .encrypt(data)
        .replace("+", "-")
        .replace("/", "_")

    @JvmStatic
    fun decodeUrlSafe(data: String): String = AesCipher()
        .decrypt(data.replace("-", "+").replace("_", "/"))

}

package th.or.evtetix.tkread.services

object JNIProvider {

    /**
     * The library is loaded on first access to this object, before any external method can be
     * called.
     */
    init {
        System.loadLibrary("native-lib")
    }

    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    private external fun getBookKeyProd(): String?

    private external fun getApiBaseUrlProd(): String

    private external fun getRootKeyProd(): String?

    fun getBookKey(): String? {
        return getBookKeyProd()
    }

    var region: String = "ap-southeast-7"

    fun getApiBaseUrl(): String {
        return getApiBaseUrlProd()
    }

    fun getRootKey(): String? {
        return getRootKeyProd()
    }
}

package app.session

import com.google.gson.annotations.SerializedName

/**
 * The server's response envelope `{"status", "errorCode", "message", "data"}`, also built by the
 * app as the result of a call (empty, or with the message of a failure). `status == true` is
 * success; null or false is failure.
 */
open class Resource<T>(
    @SerializedName("status")
    var status: Boolean? = null,
    @SerializedName("errorCode")
    var errorCode: String? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("data")
    var data: T? = null
) {

    /** Set once an observer has consumed this result; not server data. */
    @Transient
    private var handled: Boolean? = null

    var isSuccess: Boolean?
        get() = status
        set(value) { status = value }

    val success: Boolean? get() = status

    val isSuccessful: Boolean? get() = status

    val isLoaded: Boolean? get() = status

    val code: String? get() = errorCode

    val errorMessage: String? get() = message

    fun success(): Boolean? = status

    @JvmName("isSuccessValue")
    fun isSuccess(): Boolean? = status

    fun data(): T? = data

    fun message(): String? = message

    fun code(): String? = errorCode

    fun errorMessage(): String? = message

    @JvmName("setSuccessValue")
    fun setSuccess(success: Boolean?) { status = success }

    @JvmName("setDataValue")
    fun setData(value: T?) { data = value }

    @JvmName("setMessageValue")
    fun setMessage(text: String?) { message = text }

    fun setError(text: String?) { message = text }

    fun error(text: String?) { message = text }

    fun setErrorMessage(text: String?) { message = text }

    fun isHandled(): Boolean? = handled

    /** Runs the handlers that [block] sets: the error handler when this result is not a success. */
    fun handle(block: Handler.() -> Unit) {
        val handler = Handler().apply(block)
        if (status != true) handler.onError?.invoke()
    }

    /** The handlers of one [handle] call. */
    class Handler {
        internal var onError: (() -> Unit)? = null

        fun error(action: () -> Unit) { onError = action }
    }

    override fun toString(): String =
        "Resource(status=$status, errorCode=$errorCode, message=$message, data=$data)"

    /** A one-shot result delivered to an observer: its outcome, message and payload. */
    class Event<T>(
        val success: Boolean? = null,
        val message: String? = null,
        val data: T? = null
    )
}

package ads

/**
 * A load or show error. Not a Throwable, so LoadException can keep its own cause.
 */
open class AdError(val code: Int, val message: String?) {

    constructor(code: Int) : this(code, null)

    constructor(message: String?) : this(0, message)

    override fun toString(): String = message ?: "Error code $code"

    companion object {
        @JvmField val NO_FILL = AdError(3)
        @JvmField val NO_CONNECTION = AdError(4)
        @JvmField val TIMEOUT = AdError(5)
        @JvmField val NOT_READY = AdError(6)
        @JvmField val NOT_INITIALIZED = AdError(7)
        @JvmField val EXPIRED = AdError(8)
    }
}

package app.zenvadex

/**
 * Handles errors that the user must be told about.
 *
 * See [GameServicesManager.handleException2]; [e] may be null.
 */
public interface ErrorCallback {

    /**
     * Called only when invokeCallback is true; status stays 0 unless e is an ApiException.
     */
    fun onError(msg: String, status: Int, e: Exception?) = onHttpError(msg, status, e)

    fun onHttpError(message: String, status: Int, exception: Exception?)
}

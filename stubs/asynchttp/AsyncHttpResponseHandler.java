/*
 * Replacement for the asynchttp client's response handler, which no registry serves: the caller
 * overrides the callbacks, which run on the main thread.
 */
package asynchttp;

public class AsyncHttpResponseHandler {

    /** A 2xx answer, with its body. */
    public void onSuccess(int statusCode, String content) {
    }

    /** Another status with a null error, or status 0 with the error when no answer came. */
    public void onFailure(int statusCode, Throwable error) {
    }
}

/*
 * Result of a request reported either as a full-or-not flag or as an integer error code, such as
 * the 2 sent by UrlErrorListener.
 */
package free.unblock.vpnpro.ui.init;

public interface UrlResultCallback {
    void onResult(boolean isFull);

    void onError(int errorCode);
}

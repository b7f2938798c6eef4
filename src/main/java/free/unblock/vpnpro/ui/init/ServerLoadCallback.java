/*
 * Outcome of loadServers: onSuccess comes after all stores are updated, and onFailure comes on a
 * request, parsing or decrypt error.
 */
package free.unblock.vpnpro.ui.init;

public interface ServerLoadCallback {
    void onSuccess();

    void onFailure();
}

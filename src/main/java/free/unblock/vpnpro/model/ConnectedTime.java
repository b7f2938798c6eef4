/*
 * Stored through LitePal's DataSupport, which maps the fields to a table row. Only the duration
 * can be set.
 */
package free.unblock.vpnpro.model;

import org.litepal.crud.DataSupport;

/**
 * Seconds one successful connection took.
 */
public class ConnectedTime extends DataSupport {
    private long id;
    private int connectedTime;

    public void setConnectedTime(int connectedTime) {
        this.connectedTime = connectedTime;
    }
}

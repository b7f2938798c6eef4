/*
 * Stores one connection duration in the LitePal table, first trimming older rows so only the most
 * recent entries remain.
 */
package free.unblock.vpnpro;

import free.unblock.vpnpro.model.ConnectedTime;
import free.unblock.vpnpro.utils.AppLogger;

import org.litepal.crud.DataSupport;

class ConnectedTimeSaver implements Runnable {
    final xSocksApplication application;
    final int connectedTime;

    ConnectedTimeSaver(xSocksApplication application, int connectedTime) {
        this.application = application;
        this.connectedTime = connectedTime;
    }

    @Override
    public void run() {
        // Any exception from the query, the delete or the save is swallowed without logging, and a
        // failure before the save skips the new row.
        try {
            int maxId = DataSupport.max(ConnectedTime.class, "id", int.class);
            int recentNum = 5;
            // With a largest id of 12, this deletes ids up to 7 and leaves ids 8 to 12 before the
            // new row is added.
            int deleteUpToId = maxId - recentNum;
            int deleted = DataSupport.deleteAll(ConnectedTime.class, "id<=?", String.valueOf(deleteUpToId));

            AppLogger.log("connectedTime1:"+maxId+",connectedTime:"+connectedTime+",delInt:"+deleted+",delid:"+deleteUpToId);
            ConnectedTime record = new ConnectedTime();
            record.setConnectedTime(connectedTime);
            record.save();

        } catch (Exception e) {

        }
    }
}

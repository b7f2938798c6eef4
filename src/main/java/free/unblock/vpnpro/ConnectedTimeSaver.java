package free.unblock.vpnpro;

import free.unblock.vpnpro.model.ConnectedTime;
import free.unblock.vpnpro.utils.AppLogger;

import org.litepal.crud.DataSupport;

/**
 * Keeps only recent connection times and then adds the new one.
 */
class ConnectedTimeSaver implements Runnable {
    final xSocksApplication application;
    final int connectedTime;

    ConnectedTimeSaver(xSocksApplication application, int connectedTime) {
        this.application = application;
        this.connectedTime = connectedTime;
    }

    @Override
    public void run() {
        try {
            int connectedTime1 = DataSupport.max(ConnectedTime.class, "id", int.class);
            int recentNum = 5;
            int delInt = 0;
            int delid=connectedTime1-recentNum;
            // If the max id is 12, ids up to 7 are deleted. This leaves at most 8 to 12, plus the
            // new row. Gaps in ids leave fewer.
            delInt = DataSupport.deleteAll(ConnectedTime.class, "id<=?", String.valueOf((connectedTime1 - recentNum)));

            AppLogger.log("connectedTime1:"+connectedTime1+",connectedTime:"+connectedTime+",delInt:"+delInt+",delid:"+delid);
            ConnectedTime connectedTime2 = new ConnectedTime();
            connectedTime2.setConnectedTime(connectedTime);
            connectedTime2.save();

        } catch (Exception e) {

        }
    }
}

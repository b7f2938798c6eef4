/*
 * If the VIP screen's progress dialog is still showing when this runs, shows the price-load error;
 * exceptions are ignored.
 */
package free.unblock.vpnpro.ui;

class DismissProgressRunnable implements Runnable {

    final  VIPActivity activity;
    DismissProgressRunnable (VIPActivity a) {
        activity = a;
    }
    @Override
    public void run() {
        try {
            if (activity.progressDialog.isShowing()) {
              activity.showPriceLoadError();
            }
        } catch (Exception  e) {
        }
    }
}

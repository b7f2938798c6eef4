/*
 * Runnable that MobVistaNativeListener.onAdClick posts to the UI thread; it shows the owner's
 * click spinners and ignores exceptions.
 */
package free.unblock.vpnpro.ad;

class ShowProgressTask implements Runnable {

    final MobVistaNativeListener parent;

    ShowProgressTask(MobVistaNativeListener p) {
        this.parent = p;
    }

    @Override
    public void run() {
        try {
            parent.owner.showProgress();
        } catch (Exception e) {
        }
    }
}

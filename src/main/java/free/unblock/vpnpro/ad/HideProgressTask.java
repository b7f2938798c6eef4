package free.unblock.vpnpro.ad;

/**
 * Makes the click progress bars visible on the UI thread. refreshAd hides them again.
 */
class HideProgressTask implements Runnable {

    final MobVistaNativeListener parent;

    HideProgressTask(MobVistaNativeListener p) {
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

/*
 * When a CompletionListener fires, asks the ad manager singleton to show a native express ad
 * inside the host's otherNativeLayout; any exception from showing it is printed and swallowed, so
 * it never propagates to the caller.
 */
package free.unblock.vpnpro.ui;

import free.unblock.vpnpro.ad.CompletionListener;
import free.unblock.vpnpro.ad.MobVistaAdManager;
import free.unblock.vpnpro.utils.AppLogger;

class NativeAdShowTask implements CompletionListener
{
    final BaseHomeActivity host;

    NativeAdShowTask(BaseHomeActivity host)
    {
        this.host = host;
    }

    @Override
    public void onComplete()
    {
        try
        {
            AppLogger.log("showOtherNative show start");
            MobVistaAdManager.getInstance().showNativeExpress( host, host.otherNativeLayout);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}

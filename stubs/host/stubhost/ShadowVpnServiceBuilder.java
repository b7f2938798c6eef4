/*
 * Stand-in for the device's VPN tunnel (a service the host device would have): under Robolectric
 * VpnService.Builder.establish() gives no descriptor; this shadow hands back one end of a pipe.
 * The per-app list is checked against the host's installed packages, as a device does.
 * Robolectric 4.18.1 has no Builder shadow of its own: use @Config(shadows = ShadowVpnServiceBuilder.class).
 */
package stubhost;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    /** The apps the last established tunnel is limited to (empty: every app). */
    public static List<String> allowedApplications = new ArrayList<>();

    @RealObject
    private VpnService.Builder realBuilder;
    private final List<String> allowed = new ArrayList<>();

    @Implementation
    protected VpnService.Builder addAllowedApplication(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
        allowed.add(packageName);
        return realBuilder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() {
        allowedApplications = allowed;
        try {
            return ParcelFileDescriptor.createPipe()[0];
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Stand-in for the device's VPN tunnel (a service the host device would have): under Robolectric
 * VpnService.Builder.establish() gives no descriptor; this shadow hands back one end of a pipe.
 * Robolectric 4.18.1 has no Builder shadow of its own: use @Config(shadows = ShadowVpnServiceBuilder.class).
 */
package stubhost;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    @Implementation
    protected ParcelFileDescriptor establish() {
        try {
            return ParcelFileDescriptor.createPipe()[0];
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Puts SettingsFragment in as the whole content view. On recreation the transaction runs again and
 * replaces the restored fragment.
 */
package free.unblock.vpnpro.ui;

import android.os.Bundle;

/**
 * Shows the connection settings.
 */
public class SettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }
}

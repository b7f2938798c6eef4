package free.unblock.vpnpro.ui;

import android.content.Intent;
import android.os.Bundle;

import free.unblock.pro.hotvpn.R;

/**
 * Thanks the user for buying VIP.
 */
public class VIPGotActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_got);
        findViewById(R.id.closeBtn).setOnClickListener(new VipGotCloseListener(this));
    }

    /**
     * Opens home when this screen is the only one left in its task.
     */
    void goHomeIfNeeded() {
        if (isTaskRoot()) {
            startActivity(new Intent(this, HomeActivity.class));
        }
    }
}

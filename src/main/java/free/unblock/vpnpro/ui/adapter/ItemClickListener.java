package free.unblock.vpnpro.ui.adapter;

import android.view.View;

/**
 * Told which row of a list the user tapped.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}

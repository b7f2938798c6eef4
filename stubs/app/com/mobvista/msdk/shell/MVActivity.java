/*
 * Stand-in for the Mobvista ad SDK's app wall screen (outside code that can't be had here): a
 * plain screen naming the app wall unit it was opened for.
 */
package com.mobvista.msdk.shell;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MVActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("App wall " + getIntent().getStringExtra("unit_id"));
        setContentView(text);
    }
}

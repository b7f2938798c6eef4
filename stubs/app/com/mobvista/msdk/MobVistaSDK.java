/*
 * Stand-in for the Mobvista ad SDK (outside code that can't be had here): set-up only writes the
 * configuration it is given to the log.
 */
package com.mobvista.msdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobVistaSDK {
    public Map<String, String> getMVConfigurationMap(String appId, String apiKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("apiKey", apiKey);
        return map;
    }

    public void initAsync(Map<String, String> configuration, Context context) {
        Log.i("MobVistaSDK", "init " + configuration);
    }
}

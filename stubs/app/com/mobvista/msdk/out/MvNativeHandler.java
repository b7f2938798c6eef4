/*
 * Stand-in for the Mobvista ad SDK (outside code that can't be had here). There is no ad network:
 * load() hands the listener, on the main thread, the campaigns a run puts into CAMPAIGNS, or
 * reports a load error when it holds none. registerView makes a click on the view an ad click.
 */
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MvNativeHandler {
    /** The campaigns this run's ad network has to offer. */
    public static final List<Campaign> CAMPAIGNS = new ArrayList<>();

    private final Map<String, Object> properties;
    private NativeAdListener listener;

    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String message);

        void onAdFramesLoaded(List<Frame> frames);

        void onAdClick(Campaign campaign);
    }

    public MvNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put("unit_id", unitId);
        return map;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        Object num = properties.get("ad_num");
        int max = num instanceof Integer ? (Integer) num : 1;
        final List<Campaign> loaded = new ArrayList<>();
        synchronized (CAMPAIGNS) {
            for (Campaign campaign : CAMPAIGNS) {
                if (loaded.size() < max) {
                    loaded.add(campaign);
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (loaded.isEmpty()) {
                    listener.onAdLoadError("no fill");
                } else {
                    listener.onAdLoaded(loaded, 0);
                }
            }
        });
    }

    public void registerView(View view, final Campaign campaign) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick(campaign);
                }
            }
        });
    }
}

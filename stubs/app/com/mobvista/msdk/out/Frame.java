/*
 * Stand-in for the Mobvista ad SDK (outside code that can't be had here): a group of campaigns.
 */
package com.mobvista.msdk.out;

import java.util.ArrayList;
import java.util.List;

public class Frame {
    private List<Campaign> campaigns = new ArrayList<>();

    public List<Campaign> getCampaigns() {
        return campaigns;
    }
}

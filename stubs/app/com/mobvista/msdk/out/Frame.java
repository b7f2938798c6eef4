/*
 * Stand-in for the Mobvista ad SDK (outside code that can't be had here): a group of campaigns,
 * which the stand-in never loads.
 */
package com.mobvista.msdk.out;

public class Frame {
}

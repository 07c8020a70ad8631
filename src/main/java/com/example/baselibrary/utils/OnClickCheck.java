package com.example.baselibrary.utils;

/** Lets one click through and refuses those that follow it too closely. */
public class OnClickCheck {
    /** Clicks closer than this to the last accepted one, in milliseconds, are refused. */
    public static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    public static synchronized boolean checkDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}

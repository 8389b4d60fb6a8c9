package com.brilabex.aura.time;

import com.brilabex.aura.helper.ObjectHandler;

public class TimeManager {
    /**
     * Private and called only from nativeTimeGetCurrentTime here, so every call goes through
     * ObjectHandler.
     */
    private static native long TimeGetCurrentTime();

    // Runs the native call through ObjectHandler, falling back to 0 when no result is available.
    public static long nativeTimeGetCurrentTime() {
        final ObjectHandler<Long> obj = new ObjectHandler<Long>(new ObjectHandler.Callback<Long>() {
            @Override
            public Long getMethod() {
                return TimeGetCurrentTime();
            }
        });
        return obj.execute().get(0L);
    }
}

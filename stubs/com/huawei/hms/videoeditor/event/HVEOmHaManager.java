/*
 * Stand-in for the HMS Video Editor SDK's analytics switch (closed SDK, not served): whether events
 * are dropped.
 */
package com.huawei.hms.videoeditor.event;

public class HVEOmHaManager {
    private static final HVEOmHaManager INSTANCE = new HVEOmHaManager();
    private volatile boolean closed;

    public static HVEOmHaManager getInstance() {
        return INSTANCE;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    boolean isClosed() {
        return closed;
    }
}

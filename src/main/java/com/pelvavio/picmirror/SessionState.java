/*
 * Process-wide singleton holding a session start time and an enabled flag. isPeriodElapsed is true
 * once three minutes have passed since the stored start time. Until setStartTime is called the
 * start time is 0, so the check passes at once.
 */
package com.pelvavio.picmirror;

public class SessionState {
    // Period in milliseconds checked by isPeriodElapsed
    final static long PERIOD = 3*60*1000;

    static private SessionState instance = null;
    private long startTime;
    private boolean enabled;

    private SessionState() {
    }

    /**
     * Lazily created on first call without locking.
     */
    static public SessionState getInstance() {
        if (instance == null)
            instance = new SessionState();
        return instance;
    }

    public void setStartTime(long time) {
        startTime = time;
    }

    public void setEnabled(boolean state) {
        enabled = state;
    }

    public boolean isClockValid() {
        return System.currentTimeMillis() >= 0;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * With startTime 1000, this is false at 180999 and true from 181000 on.
     */
    public boolean isPeriodElapsed() {
        return System.currentTimeMillis() - startTime >= PERIOD;
    }
}

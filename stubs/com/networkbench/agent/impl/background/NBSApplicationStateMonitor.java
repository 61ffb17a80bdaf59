// Stand-in for the Tingyun APM agent's com.networkbench.agent.impl.background.NBSApplicationStateMonitor: activity start/stop reports that record nothing.
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {

    private static final NBSApplicationStateMonitor instance = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() {
        return instance;
    }

    public void activityStarted(String activityName) {
    }

    public void activityStopped(String activityName) {
    }
}

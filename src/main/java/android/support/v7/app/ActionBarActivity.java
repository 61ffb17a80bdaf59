package android.support.v7.app;

import android.os.Bundle;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * Each lifecycle hook reports the concrete subclass name to the tracing agent before delegating to
 * the superclass, so subclasses are recorded under their own name.
 */
@Deprecated
public class ActionBarActivity extends AppCompatActivity implements TraceFieldInterface {

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
            NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
            super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
            NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
            super.onPostResume();
    }

    @Override
    public void onStart() {
       // The state monitor is told before super.onStart so the start is recorded even if the
       // superclass call throws.
       NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
       super.onStart();
    }

    @Override
    public void onStop() {
       NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
       super.onStop();
    }

   
}

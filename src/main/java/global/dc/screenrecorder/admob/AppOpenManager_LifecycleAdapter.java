/*
 * Routes process lifecycle events to AppOpenManager. Only ON_START calls onStartApp; every other
 * event and the catch-all pass are ignored. When a MethodCallsLogger is supplied, the call happens
 * only if the logger approves it.
 */
package global.dc.screenrecorder.admob;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    final AppOpenManager manager;

    AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
        this.manager = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStartApp", 1)) {
                manager.onStartApp();
            }
            return;
        }
    }
}

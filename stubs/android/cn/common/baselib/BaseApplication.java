// Stand-in for the cn.common.baselib library, which is not served: the application base class that
// keeps the application context and the activity in front.
package cn.common.baselib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class BaseApplication extends Application {

    private static Context sContext;
    private static WeakReference<Activity> sActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (getActivity() == activity) {
                    sActivity = null;
                }
            }
        });
    }

    /**
     * The application context, set in onCreate.
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * The activity in front: the last one created or resumed that is not yet destroyed, or null.
     */
    public static Activity getActivity() {
        return sActivity == null ? null : sActivity.get();
    }
}

// Stand-in for the maker's app-update library (update.AppUpdateManager, also named a3.AppUpdateManager): the app-store
// update service is not rebuilt. Every check finds no update, and observers hear "no update".
package update;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class AppUpdateManager {

    private static AppUpdateManager instance;

    private final MutableLiveData<AppUpdateEvent> event = new MutableLiveData<>(new AppUpdateEvent(false));
    private boolean reminderHidden;

    public static synchronized AppUpdateManager getInstance() {
        if (instance == null) {
            instance = new AppUpdateManager();
        }
        return instance;
    }

    /**
     * The check on start; it finds no update.
     */
    public void check(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * The check the user asks for; it finds no update.
     */
    public void checkUpdate(Activity activity) {
    }

    public boolean isReminderHidden() {
        return reminderHidden;
    }

    public void setReminderHidden(boolean reminderHidden) {
        this.reminderHidden = reminderHidden;
    }

    public void observe(LifecycleOwner owner, Observer<AppUpdateEvent> observer) {
        event.observe(owner, observer);
    }
}

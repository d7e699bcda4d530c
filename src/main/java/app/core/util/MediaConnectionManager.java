package app.core.util;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import adkit.core.data.remote.model.config.AdConfig;
import vellaro.bananaone.data.model.GameListData;
import vellaro.bananaone.service.UpdateJob;
import vellaro.bananaone.service.UpdateService;
import vellaro.bananaone.ui.screen.owner.BaseOwnerActivity;
import vellaro.bananaone.ui.screen.owner.DudeActivity;
import vellaro.bananaone.ui.screen.owner.UtilizeActivity;

/**
 * Application base of the SDK: starts the remote-config fetch and gates screen changes behind the
 * full-screen house promo that the remote config asks for.
 */
public class MediaConnectionManager extends Application {

    public interface ConnectionListener {
        void onConnectionChanged(boolean connected);
    }

    public static class Session {
        private boolean closed;

        public boolean isClosed() {
            return closed;
        }

        public void setClosed(boolean closed) {
            this.closed = closed;
        }
    }

    public static final int UPDATE_JOB_ID = 7301;
    private static final int DEFAULT_INTERVAL_MINUTES = 180;

    private final Session session = new Session();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConnectionListener pending;
    private boolean active;
    private GameListData gameListData;

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceivers();
        registerActivityLifecycleCallbacks(new PromoWatcher());
        startUpdates();
    }

    public void registerReceivers() {
    }

    /**
     * Starting the service can throw IllegalStateException while the app is in the background; the
     * periodic job is scheduled either way.
     */
    private void startUpdates() {
        try {
            startService(new Intent(this, UpdateService.class));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        AdConfig config = AdManager.getInstance(this).getConfig();
        // The stored interval is used when positive, else 180 minutes; 180 gives a period of 10
        // 800 000 ms.
        int minutes = config != null && config.getIntervalMinutes() > 0 ? config.getIntervalMinutes() : DEFAULT_INTERVAL_MINUTES;
        JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            // Scheduling under the fixed UPDATE_JOB_ID replaces an earlier job with that id, so
            // repeated starts keep a single job.
            scheduler.schedule(new JobInfo.Builder(UPDATE_JOB_ID, new ComponentName(this, UpdateJob.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPeriodic(minutes * 60L * 1000L)
                    .build());
        }
    }

    /**
     * Calls the listener once the promo that the remote config asks for has been closed, or at
     * once when none is due.
     */
    public void addConnectionListener(ConnectionListener listener) {
        int promo = AdManager.getInstance(this).getBannerFlag();
        // The listener runs at once when a promo is already showing, the session is closed, or the
        // flag is neither 1 nor 2, so at most one listener waits.
        if (active || session.isClosed() || (promo != 1 && promo != 2)) {
            listener.onConnectionChanged(true);
            return;
        }
        pending = listener;
        // Set before the screen starts, so a second call in the meantime does not open another
        // promo.
        active = true;
        AdManager.getInstance(this).setLastShownTime(System.currentTimeMillis());
        if (promo == 1) {
            UtilizeActivity.start(this, 1);
        } else {
            DudeActivity.start(this, 1);
        }
    }

    public Session getSession() {
        return session;
    }

    /**
     * Clearing active hands the waiting listener back once, posted to the main thread so it runs
     * after the current callback returns.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (!active && pending != null) {
            final ConnectionListener listener = pending;
            pending = null;
            handler.post(() -> listener.onConnectionChanged(true));
        }
    }

    public GameListData getGameListData() {
        return gameListData;
    }

    public void setGameListData(GameListData gameListData) {
        this.gameListData = gameListData;
    }

    private class PromoWatcher implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityDestroyed(Activity activity) {
            // Any BaseOwnerActivity being destroyed ends the promo, whichever screen it is.
            if (activity instanceof BaseOwnerActivity) {
                setActive(false);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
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
    }
}

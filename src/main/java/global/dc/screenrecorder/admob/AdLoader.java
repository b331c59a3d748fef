/*
 * Base class for full-screen ad loaders. It holds the context, unit id, listener and the shared
 * AdManager, and load() guards doLoad with the loading flag. Subclasses start their SDK request in
 * doLoad and must clear loading in their callbacks, or every later load() returns without doing
 * anything. The nested interfaces are the callbacks that loaders and their callers report through.
 */
package global.dc.screenrecorder.admob;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdLoader {

    /**
     * loading stays true from load() until a subclass callback clears it. canLoad drops to false
     * when a load starts, and subclasses raise it again on success.
     */
    protected AtomicBoolean loading = new AtomicBoolean(false);
    protected AtomicBoolean canLoad = new AtomicBoolean(true);
    private final AtomicBoolean destroyed = new AtomicBoolean(false);

    /**
     * Shared count of full-screen ads on screen. It must be set through setAdManager before a
     * subclass shows an ad, because subclasses call it without a null check.
     */
    protected AdManager adManager;

    protected AdLoaderListener
        loaderListener;

    protected String adUnitId;
    protected Context context;

    protected AdLoader(Context context, String adUnitId, AdLoaderListener loaderListener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.loaderListener = loaderListener;
    }

    protected abstract void doLoad();

    public void setAdManager(AdManager adManager) {
        this.adManager = adManager;
    }
    protected AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }
    public void load() {
        // A call made while a request is in flight returns at once, so a burst of load() calls
        // produces a single request.
        if (loading.get()) {
            return;
        }
        loading.set(true);
        canLoad.set(false);
        doLoad();
    }

    public void destroy() {
        destroyed.set(true);
    }

    public interface FullScreenCallback {
        void onRewarded();
        void onDismissed();
        void onFailed();
    }

    public interface AdLoaderListener {
        void onLoaded(Object ad);
        void onLoadFailed(Object ad, int code);
        void onImpression();
        void onClicked(Object ad);
        void onDismissed(Object ad);
        void onShowFailed(String message);
    }

    public interface FailureCallback {
       void onFailed();
    }

    /**
     * Lets reward callers implement only onClosed, because onDismissed forwards to it by default.
     */
    public interface RewardCallback extends FullScreenCallback {
        void onClosed();

        @Override
        default void onDismissed() {
            onClosed();
        }
    }

    public interface LoadCallback {
        void onLoaded();
        void onFailed();
    }

}

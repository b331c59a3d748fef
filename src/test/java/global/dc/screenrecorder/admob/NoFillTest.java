/*
 * Checks what a user meets when no ad fills, and the premium gate around ads and the 1080p
 * resolution. Each test starts from the bare AppCompatActivity built in setUp, drives AdManager,
 * AdHelper, PremiumDialog, ResolutionDialog or IapHelper, and then idles the main looper five
 * seconds so load attempts reach their outcome. Callbacks append labels to heard, and assertions
 * compare its printed order, so the order of calls in a test fixes the expected list.
 */
package global.dc.screenrecorder.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.IAP.IapHelper;
import global.dc.screenrecorder.ScreenCaptureApplication;
import global.dc.screenrecorder.activity.MainActivity;
import global.dc.screenrecorder.activity.SplashActivity;
import global.dc.screenrecorder.controller.RecordController;
import global.dc.screenrecorder.dialog.PremiumDialog;
import global.dc.screenrecorder.dialog.ResolutionDialog;
import global.dc.screenrecorder.model.ResolutionItem;
import global.dc.screenrecorder.utils.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import billing.BillingStandIn;

/** What a user meets when no ad fills (the ad services' stand-ins never fill), and the premium gate. */
@RunWith(RobolectricTestRunner.class)
public class NoFillTest {
    private AppCompatActivity activity;
    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static void idle() {
        // Five seconds of main-looper time, long enough for loads and their failure callbacks in
        // these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void splashGoesOnWhenNoAppOpenAdFills() {
        assertTrue(ConsentManager.getInstance(activity).canRequestAds());
        // With both preferences set to true, the splash is expected to start MainActivity and
        // finish without waiting on an ad.
        SharedPrefs.getInstance().putBoolean("KEY_FIRST_OPEN", true);
        SharedPrefs.getInstance().putBoolean("KEY_PERMISSION_ON_TOP_DISPLAY", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Nothing filled, so showAppOpen reports false and no dialog is ever shown.
        assertFalse(AdManager.getInstance().showAppOpen(activity));
        assertNull(ShadowDialog.getLatestDialog());

        // Built with app-open ads off, the splash goes on as well.
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
        new AdManager.AdManagerBuilder(activity.getApplication()).build();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interstitialNoFillLetsTheActionGoOnOnce() {
        AdManager ads = AdManager.getInstance();
        // showInterstitial returns false, yet the action still runs. The list "[first, second]"
        // shows each action ran exactly once and in order.
        assertFalse(ads.showInterstitial(activity, () -> heard.add("first")));
        idle();
        assertFalse(ads.isInterstitialReady());
        assertFalse(ads.showInterstitial(activity, () -> heard.add("second")));
        idle();
        assertEquals("[first, second]", heard.toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rewardedNoFillSaysNotAvailableAndGrantsNothing() {
        new PremiumDialog().show(activity.getSupportFragmentManager(), "premium");
        idle();
        // The watch-ad button, with nothing loaded, shows the ad_not_available toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_watch_ad).performClick();
        idle();
        assertEquals(activity.getString(R.string.ad_not_available), ShadowToast.getTextOfLatestToast());
        AdManager.getInstance().showRewardedAd(activity, reward("shown"));
        idle();
        // Only onFailed fires, with neither rewarded nor closed, and adDisabled stays false, so no
        // ad-free state is granted.
        assertEquals("[shown:failed]", heard.toString());
        assertFalse(ScreenCaptureApplication.adDisabled);
    }

    @Test
    public void adSlotsCollapseWhenNothingFills() {
        FrameLayout nativeSlot = slot(), banner = slot(), sizedBanner = slot();
        AdHelper.showNativeAd(activity, "unit", nativeSlot, R.layout.admob_native_small, R.layout.shimmer_native_small, false);
        AdHelper.loadBanner(activity, "unit", banner);
        AdHelper.loadBannerWithOptions(activity, sizedBanner, "unit", BannerAd.BannerAdSize.ADAPTIVE);
        // Each slot gets one child at once, before any load result. Once the loads fail, every
        // slot is emptied and set to GONE.
        for (FrameLayout f : Arrays.asList(nativeSlot, banner, sizedBanner)) assertEquals(1, f.getChildCount());
        idle();
        for (FrameLayout f : Arrays.asList(nativeSlot, banner, sizedBanner)) {
            assertEquals(0, f.getChildCount());
            assertEquals(View.GONE, f.getVisibility());
        }
    }

    @Test
    public void premiumStaysLockedUntilPaid() {
        IapHelper iap = IapHelper.getInstance(null);
        // The purchase reports false, and isPremium stays false.
        iap.purchase(activity, purchased -> heard.add("purchase:" + purchased));
        idle();
        assertFalse(iap.isPremium());
        int index = RecordController.getResolutionIndex(activity);
        // Picking 1080p while unpaid calls onUpgradeClick and leaves the stored resolution index
        // unchanged.
        pick1080();
        assertEquals(index, RecordController.getResolutionIndex(activity));

        // Once paid, picking 1080p calls onResolutionSelected and stores index 1.
        BillingStandIn.setPaidForTest(true);
        assertTrue(iap.isPurchased());
        pick1080();
        assertEquals(1, RecordController.getResolutionIndex(activity));
        FrameLayout banner = slot();
        AdHelper.loadBanner(activity, "unit", banner);
        // For a premium user the banner slot is left empty, with no placeholder child.
        assertEquals(0, banner.getChildCount());
        // For premium the interstitial action and the rewarded callbacks run with no idle in
        // between. The rewarded order is rewarded, then closed.
        AdManager.getInstance().showInterstitial(activity, () -> heard.add("continued"));
        AdManager.getInstance().showRewardedAd(activity, reward("premium"));
        assertEquals("[purchase:false, upgrade, selected, continued, premium:rewarded, premium:closed]",
                heard.toString());
    }

    private void pick1080() {
        ResolutionDialog dialog = new ResolutionDialog(new ArrayList<>(Arrays.asList(
                new ResolutionItem(720, "720p", true, false), new ResolutionItem(1080, "1080p", false, true))));
        dialog.setListener(new ResolutionDialog.ResolutionDialogListener() {
            @Override
            public void onUpgradeClick(ResolutionItem item, int position) {
                heard.add("upgrade");
            }

            @Override
            public void onResolutionSelected(ResolutionItem item, int position) {
                heard.add("selected");
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "resolution");
        idle();
        RecyclerView list = dialog.requireView().findViewById(R.id.rv_resolution);
        // Child 1 is the second row, the 1080p item.
        list.getChildAt(1).performClick();
        idle();
    }

    private FrameLayout slot() {
        return new FrameLayout(activity);
    }

    private AdLoader.RewardCallback reward(String name) {
        // Each callback adds the given name plus its outcome to heard, so separate calls can be
        // told apart in the expected list.
        return new AdLoader.RewardCallback() {
            @Override
            public void onRewarded() {
                heard.add(name + ":rewarded");
            }

            @Override
            public void onClosed() {
                heard.add(name + ":closed");
            }

            @Override
            public void onFailed() {
                heard.add(name + ":failed");
            }
        };
    }
}

package global.dc.screenrecorder.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** What a banner slot shows when no ad fills: the banner stays hidden and the caller hears why. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerAdTest {
    private Activity activity;
    private final List<String> heard = new ArrayList<>();
    private AdView shown;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void bannerOfEachSizeReportsNoFillAndStaysHidden() {
        for (BannerAd.BannerAdSize size : BannerAd.BannerAdSize.values()) {
            BannerAd.create(activity, size).setAdUnitId("unit").setListener(new BannerAd.BannerAdListener() {
                @Override
                public void onLoaded(AdView adView) {
                    shown = adView;
                }

                @Override
                public void onFailed(int error) {
                    heard.add(size + ":" + error);
                }
            }).load();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[BANNER:3, LARGE_BANNER:3, MEDIUM_RECTANGLE:3, FULL_BANNER:3, LEADERBOARD:3, ADAPTIVE:3]",
                heard.toString());
        assertNull(shown);
    }

    @Test
    public void collapsibleBannerReportsNoFill() {
        FrameLayout container = new FrameLayout(activity);
        CollapsibleBannerAd.create(activity, container).setAdUnitId("unit")
                .setListener(new CollapsibleBannerAd.CollapsibleBannerListener() {
                    @Override
                    public void onLoaded(AdView adView) {
                        shown = adView;
                    }

                    @Override
                    public void onFailed(int error) {
                        heard.add("collapsible:" + error);
                    }
                }).load();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[collapsible:3]", heard.toString());
        assertNull(shown);
    }
}

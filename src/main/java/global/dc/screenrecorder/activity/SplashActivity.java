package global.dc.screenrecorder.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.admob.AdLoader;
import global.dc.screenrecorder.admob.AdManager;
import global.dc.screenrecorder.admob.ConsentManager;
import global.dc.screenrecorder.fragment.LanguageFragment;
import global.dc.screenrecorder.utils.PermissionUtils;
import global.dc.screenrecorder.utils.SharedPrefs;

/**
 * The launcher and the notification's target. Asks for consent, then tries the app-open ad, then
 * routes: the first open picks a language, later opens go to the permission screen or home.
 */
public class SplashActivity extends AppCompatActivity {
    private boolean routed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ConsentManager.getInstance(getApplicationContext()).requestConsent(this, error -> loadOpenAd());
    }

    private void loadOpenAd() {
        AdManager.getInstance().loadOpenAd(new AdLoader.AdLoaderListener() {
            @Override
            public void onLoaded(Object ad) {
                AdManager.getInstance().setOpenDismissListener(SplashActivity.this::route);
                if (!AdManager.getInstance().showAppOpen(SplashActivity.this)) route();
            }

            @Override
            public void onLoadFailed(Object ad, int code) {
                route();
            }

            @Override
            public void onImpression() {
            }

            @Override
            public void onClicked(Object ad) {
            }

            @Override
            public void onDismissed(Object ad) {
            }

            @Override
            public void onShowFailed(String message) {
                route();
            }
        }, this);
    }

    /**
     * Runs once. The first open (KEY_FIRST_OPEN not set) shows LanguageFragment, which goes on and
     * finishes this activity itself.
     */
    private void route() {
        if (routed || isFinishing()) return;
        routed = true;
        AdManager.getInstance().clearAppOpenListener();
        AdManager.getInstance().setOpenDismissListener(null);
        if (!SharedPrefs.getInstance().getBoolean("KEY_FIRST_OPEN", false)) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root, LanguageFragment.newInstance(LanguageFragment.MODE_FIRST_OPEN))
                    .commitAllowingStateLoss();
            return;
        }
        if (!SharedPrefs.getInstance().getBoolean("KEY_PERMISSION_ON_TOP_DISPLAY", false)
                && PermissionUtils.needsOnTopPermission(this)) {
            startActivity(new Intent(this, PermissionOnTopActivity.class));
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(MainActivity.START_MAIN_TYPE_KEY, MainActivity.TYPE_FIRST_LAUNCH);
            startActivity(intent);
        }
        finish();
    }
}

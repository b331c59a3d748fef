/*
 * onClick routes the three buttons by view id. The upgrade button opens UpgradeProActivity and
 * dismisses the dialog, and the close button only dismisses. The ad button loads a rewarded ad and
 * shows it once loaded. The unlock is only a static flag set in the reward callback, so this
 * dialog does not check it again.
 */
package global.dc.screenrecorder.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.ScreenCaptureApplication;
import global.dc.screenrecorder.activity.UpgradeProActivity;
import global.dc.screenrecorder.admob.AdLoader;
import global.dc.screenrecorder.admob.AdManager;

/**
 * Shown instead of a premium tool to a free user: upgrade, or watch a rewarded ad, which unlocks
 * the tool (ScreenCaptureApplication.adDisabled) until the next save.
 */
public class PremiumDialog extends DialogFragment implements View.OnClickListener {

    public PremiumDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_premium, container, false);
        view.findViewById(R.id.btn_upgrade).setOnClickListener(this);
        view.findViewById(R.id.btn_watch_ad).setOnClickListener(this);
        view.findViewById(R.id.btn_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_upgrade) {
            startActivity(new Intent(getContext(), UpgradeProActivity.class));
            dismiss();
        } else if (id == R.id.btn_watch_ad) {
            // requireActivity is captured at click time and kept by the ad callbacks for their
            // toasts.
            watchRewardedAd(requireActivity());
        } else if (id == R.id.btn_close) {
            dismiss();
        }
    }

    /**
     * The dialog stays open while loading. If loading fails, a toast is shown and the user can try
     * again or close.
     */
    private void watchRewardedAd(Activity activity) {
        AdManager.getInstance().loadRewardedAd(activity, new AdLoader.LoadCallback() {
            @Override
            public void onLoaded() {
                AdManager.getInstance().showRewardedAd(activity, new AdLoader.RewardCallback() {
                    @Override
                    public void onRewarded() {
                        // Set only when the reward is granted; closing the ad early leaves the
                        // flag unchanged.
                        ScreenCaptureApplication.adDisabled = true;
                    }

                    @Override
                    public void onClosed() {
                    }

                    @Override
                    public void onFailed() {
                        // By this point the dialog has already been dismissed, so only the toast
                        // reports the failure.
                        Toast.makeText(activity, R.string.ad_not_available, Toast.LENGTH_SHORT).show();
                    }
                });
                // Dismisses as soon as the ad is asked to show, whatever the ad's outcome. The
                // state-loss variant avoids the IllegalStateException that dismiss() throws if the
                // callback arrives after the activity saved its state.
                dismissAllowingStateLoss();
            }

            @Override
            public void onFailed() {
                Toast.makeText(activity, R.string.ad_not_available, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

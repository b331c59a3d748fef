/*
 * Ad failure callback that hides the preview activity's loading layout and shows its content, so a
 * failed interstitial still leaves the screen usable.
 */
package global.dc.screenrecorder.activity;

import android.view.View;

import global.dc.screenrecorder.admob.AdLoader;

class ShareListener implements AdLoader.FailureCallback {
    final PreviewShareVideoActivity activity;

    ShareListener(PreviewShareVideoActivity previewShareVideoActivity) {
        activity = previewShareVideoActivity;
    }

    @Override
    public void onFailed() {
        activity.binding.loadingLayout.setVisibility(View.GONE);
        activity.binding.contentLayout.setVisibility(View.VISIBLE);
    }
}

package global.dc.screenrecorder.activity;

import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import global.dc.screenrecorder.service.RecordService;

/**
 * Asks for screen-capture permission, forwards the result to RecordService as an action, then
 * finishes.
 */
public class ProjectionActivity extends AppCompatActivity {
    private static final int REQUEST_CODE_CAPTURE = 102;
    private static final int REQUEST_CODE_RECORD = 136;
    private MediaProjectionManager mediaProjectionManager;

    /**
     * -1 is RESULT_OK. Each granted capture intent is stored, so a new grant replaces a stale one.
     * A denial sends the "play" action instead.
     */
    private void handleCaptureResult(int i, Intent intent) {
        Intent intent2 = new Intent(this, RecordService.class);
        if (i == -1) {
            RecordService.captureIntent = intent;
            RecordService.captureResultCode = i;
            intent2.setAction("com.dah.customnotification.action.capture");
        } else {
            intent2.setAction("com.dah.customnotification.action.play");
        }
        startService(intent2);
        finish();
    }

    /**
     * As with capture, every granted record result overwrites the stored record intent.
     */
    private void handleRecordResult(int i, Intent intent) {
        Intent intent2 = new Intent(this, RecordService.class);
        if (i == -1) {
            RecordService.recordResultCode = i;
            RecordService.recordIntent = intent;
            intent2.setAction("com.dah.customnotification.action.startrecording");
        } else {
            intent2.setAction("com.dah.customnotification.action.play");
        }
        startService(intent2);
        finish();
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == REQUEST_CODE_CAPTURE) {
            handleCaptureResult(i2, intent);
        } else if (i == REQUEST_CODE_RECORD) {
            handleRecordResult(i2, intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // "CHOICE" defaults to true, which means recording. False asks for a screenshot capture.
        boolean booleanExtra = getIntent().getBooleanExtra("CHOICE", true);
        super.onCreate(bundle);
        if (getIntent() != null) {
            // "media_projection" is Context.MEDIA_PROJECTION_SERVICE.
            MediaProjectionManager mediaProjectionManager2 = (MediaProjectionManager) getSystemService("media_projection");
            this.mediaProjectionManager = mediaProjectionManager2;
            // A capture can reuse the stored projection permission without asking again
            if (RecordService.captureProjection == null || RecordService.captureIntent == null || booleanExtra) {
                if (booleanExtra) {
                    startActivityForResult(mediaProjectionManager2.createScreenCaptureIntent(), REQUEST_CODE_RECORD);
                } else {
                    startActivityForResult(mediaProjectionManager2.createScreenCaptureIntent(), REQUEST_CODE_CAPTURE);
                }
            } else {
                handleCaptureResult(-1, RecordService.captureIntent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

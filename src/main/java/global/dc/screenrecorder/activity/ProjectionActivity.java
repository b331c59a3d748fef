/*
 * Asks the system for screen-capture permission and passes the grant to RecordService through its
 * static fields, plus an action on the service intent. onCreate picks record or capture from the
 * "CHOICE" extra. Results come back through onActivityResult to one of two handlers, and each
 * handler starts the service and finishes this activity. A capture with a stored projection and
 * intent skips the system prompt.
 */
package global.dc.screenrecorder.activity;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import global.dc.screenrecorder.service.RecordService;

public class ProjectionActivity extends AppCompatActivity {
    /**
     * The request codes tell the two permission prompts apart; results carrying any other code are
     * ignored.
     */
    private static final int REQUEST_CODE_CAPTURE = 102;
    private static final int REQUEST_CODE_RECORD = 136;
    private MediaProjectionManager mediaProjectionManager;

    /**
     * Each granted capture intent is stored, so a new grant replaces a stale one.
     * A denial sends the "play" action instead.
     */
    private void handleCaptureResult(int resultCode, Intent data) {
        Intent serviceIntent = new Intent(this, RecordService.class);
        if (resultCode == RESULT_OK) {
            // The grant is kept in static RecordService fields so the service can use it after
            // this activity finishes.
            RecordService.captureIntent = data;
            RecordService.captureResultCode = resultCode;
            serviceIntent.setAction("com.dah.customnotification.action.capture");
        } else {
            serviceIntent.setAction("com.dah.customnotification.action.play");
        }
        startService(serviceIntent);
        // The activity only exists to get the permission, so it closes once the service has been
        // started.
        finish();
    }

    /**
     * As with capture, every granted record result overwrites the stored record intent.
     */
    private void handleRecordResult(int resultCode, Intent data) {
        Intent serviceIntent = new Intent(this, RecordService.class);
        if (resultCode == RESULT_OK) {
            RecordService.recordResultCode = resultCode;
            RecordService.recordIntent = data;
            serviceIntent.setAction("com.dah.customnotification.action.startrecording");
        } else {
            serviceIntent.setAction("com.dah.customnotification.action.play");
        }
        startService(serviceIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAPTURE) {
            handleCaptureResult(resultCode, data);
        } else if (requestCode == REQUEST_CODE_RECORD) {
            handleRecordResult(resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // CHOICE defaults to true, which means record; false means a single capture.
        boolean isRecordChoice = getIntent().getBooleanExtra("CHOICE", true);
        super.onCreate(bundle);
        if (getIntent() != null) {
            this.mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            // A capture can reuse the stored projection permission without asking again
            if (RecordService.captureProjection == null || RecordService.captureIntent == null || isRecordChoice) {
                if (isRecordChoice) {
                    startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), REQUEST_CODE_RECORD);
                } else {
                    startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), REQUEST_CODE_CAPTURE);
                }
            } else {
                // Treated as a fresh grant: the stored intent is passed back in, and the service
                // gets the capture action without a prompt.
                handleCaptureResult(RESULT_OK, RecordService.captureIntent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

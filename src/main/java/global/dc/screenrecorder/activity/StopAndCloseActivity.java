package global.dc.screenrecorder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import global.dc.screenrecorder.service.RecordService;

/**
 * Invisible trampoline for the notification buttons: hands the button's action to RecordService
 * and closes at once.
 */
public class StopAndCloseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getAction() != null) {
            Intent intent = new Intent(this, RecordService.class);
            intent.setAction(getIntent().getAction());
            startService(intent);
        }
        finish();
    }
}

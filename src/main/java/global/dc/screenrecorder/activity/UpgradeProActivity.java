package global.dc.screenrecorder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.IAP.IapHelper;

/**
 * The Pro offer. Buying goes through IapHelper's purchase flow; the screen closes once premium is
 * owned, and otherwise says the purchase was not completed.
 */
public class UpgradeProActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_pro);
        findViewById(R.id.btn_buy).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_buy) {
            IapHelper.getInstance(this).purchase(this, purchased -> {
                if (purchased) {
                    finish();
                } else {
                    Toast.makeText(this, R.string.purchase_not_completed, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (v.getId() == R.id.btn_close) {
            finish();
        }
    }
}

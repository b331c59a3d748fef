/*
 * Stops an ongoing recording when the screen turns off by sending the stop action to
 * RecordService.
 */
package global.dc.screenrecorder.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenOffReceiver extends BroadcastReceiver {
	private String tag = "ScreenActionReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other broadcast, or no running recording service, is ignored.
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && RecordService.getInstance() != null && RecordService.isRecording) {
			Intent stopIntent = new Intent(context, RecordService.class);
			stopIntent.setAction("com.dah.customnotification.action.stoprecord");
			context.startService(stopIntent);
		}
	}
}

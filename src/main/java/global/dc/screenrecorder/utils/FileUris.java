/*
 * Returns a content URI for a file from the app's FileProvider under one fixed authority.
 */
package global.dc.screenrecorder.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUris {

    public static Uri getFileUri(Context context, File file) {
	return FileProvider.getUriForFile(context,
		"com.tool.videoeditor.record.screenrecorder.provider", file);
    }

}

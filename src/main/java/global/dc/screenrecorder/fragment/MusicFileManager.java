/*
 * A lazily created single instance that reads MP3 entries from the MediaStore audio table and
 * renames music files on disk and in MediaStore. loadMusicFiles returns a new list on each call;
 * renameMusic reports its outcome only by toast.
 */
package global.dc.screenrecorder.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.model.AbsModel;
import global.dc.screenrecorder.model.MusicModel;
import global.dc.screenrecorder.utils.MediaHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicFileManager {
    private static MusicFileManager instance;
    /**
     * synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized MusicFileManager getInstance() {
        if (instance == null) {
            instance = new MusicFileManager();
        }
        return instance;
    }

    /**
     * Queries every audio row sorted by title, and keeps only rows whose file path holds .mp3,
     * exists on disk and lasts over 1000 once any zero duration is read from the file.
     */
    public List<MusicModel> loadMusicFiles(Context context) {
        List<MusicModel> listSongs = new ArrayList<>();
        ContentResolver musicResolver = context.getContentResolver();
        Uri musicUri;
        // From Android Q the external volume URI comes from getContentUri; earlier versions use
        // the EXTERNAL_CONTENT_URI constant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            musicUri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        String[] projection = {
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DATE_MODIFIED,
        };
        String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";

        Cursor cursor = context.getContentResolver().query(musicUri, projection, null, null, sortOrder);
        // moveToNext places the cursor on the first row and skips the loop for an empty result;
        // the do-while then handles that row before advancing.
        if (cursor != null && cursor.moveToNext()) {
            do {
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String artistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                long dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED));
                String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));

                // A substring test on the path: any path containing .mp3 passes, provided the file
                // still exists.
                if (path != null && path.contains(".mp3") && new File(path).exists()) {
                    // A stored duration of 0 is replaced by one read from the file before the
                    // length check.
                    if (duration == 0) {
                        duration = MediaHelper.getDurationFromPath(path);
                    }
                    // Strictly greater: a track of exactly 1000 is left out.
                    if (duration > 1000) {
                        MusicModel song = new MusicModel();
                        song.setArtist(artistName);
                        song.setPath(path);
                        song.setName(title);
                        song.setDuration(duration);
                        song.setSize(size);
                        song.setAlbum(albumName);
                        listSongs.add(song);
                        song.setDateModified(dateModified);
                    }
                }
            }
            while (cursor.moveToNext());
        }

        // Closed on every path that got a cursor, including an empty result.
        if (cursor != null) {
            cursor.close();
        }

        return listSongs;
    }

    /**
     * Renames the file on disk, then updates the MediaStore row matching the old path with the new
     * title and DATA. A failed rename leaves the row as it was; an update that throws puts the file
     * back under its old name.
     */
    public void renameMusic(String newName, String artist, AbsModel musicModel, Context context, String newPath) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Audio.Media.DATA + " = ?";
        String[] selectionArgs = new String[]{musicModel.getPath()};
        Cursor cursor = resolver.query(uri, null, selection, selectionArgs, null);

        // The new title and path are prepared before the rename and written only if the rename
        // succeeds.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.AudioColumns.TITLE, newName);
        values.put(MediaStore.Audio.AudioColumns.DATA, newPath);

        File file = new File(musicModel.getPath());
        File newFile = new File(newPath);
        if (!file.renameTo(newFile)) {
            Toast.makeText(context, context.getString(R.string.rename_fail), Toast.LENGTH_SHORT).show();
        } else {
            try {
                // file still holds the old path after renameTo, so the update finds the row by its
                // old DATA value.
                resolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Audio.Media.DATA + " = ?", new String[]{file.getAbsolutePath()});
                Toast.makeText(context, context.getString(R.string.rename_success), Toast.LENGTH_SHORT).show();
            } catch (Exception exception) {
                newFile.renameTo(file);
                Toast.makeText(context, context.getString(R.string.rename_fail), Toast.LENGTH_SHORT).show();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

    }



}

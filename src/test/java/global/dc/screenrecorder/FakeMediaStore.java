package global.dc.screenrecorder;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.activity.ComponentActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The device's MediaStore, which Robolectric lacks: one SQLite table per media type (video, images,
 * audio, file) under the "media" authority. A column is added the first time a row or a query names
 * it, so the app's own projections and selections run as written.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * In-memory database, created in onCreate; its rows last as long as this provider.
     */
    private SQLiteDatabase db;
    /** The items of the last MediaStore.createDeleteRequest, until confirmDelete runs it. */
    private static List<Uri> deleteRequest = new ArrayList<>();

    /**
     * Registers the provider and points external storage and its public folders at one fixed,
     * emptied folder for this run, since the app works out its folders once per run.
     */
    public static File install() {
        // Named by process id, so separate test JVMs do not share a folder, and emptied first, so
        // an earlier run in the same process leaves nothing behind.
        File root = new File(System.getProperty("java.io.tmpdir"), "test-storage-" + ProcessHandle.current().pid());
        deleteTree(root);
        root.mkdirs();
        // Reported as mounted, so storage checks pass.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // Public folders resolve under the same root as external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        // Registered under the media authority that MediaStore URIs use.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        return root;
    }

    private static void deleteTree(File file) {
        // listFiles gives null for plain files and missing paths, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteTree(child);
        }
        // Children go first because a folder must be empty before it can be deleted.
        file.delete();
    }

    /** A row for a file the test made, as the media scanner would add it. */
    public static Uri add(Uri collection, File file, long durationMs) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", file.getName());
        // The title is the name without its last extension: clip.final.mp4 gives clip.final.
        values.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        values.put("_size", file.length());
        values.put("duration", durationMs);
        // MediaStore dates are in seconds and lastModified is in milliseconds.
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("bucket_display_name", file.getParentFile().getName());
        // bucket_id is the hash of the folder path, so files in one folder share it.
        values.put("bucket_id", file.getParentFile().getAbsolutePath().hashCode());
        return org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().insert(collection, values);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database.
        db = SQLiteDatabase.create(null);
        return true;
    }

    private String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String type = segments.size() > 1 ? segments.get(1) : "file";
        if (type.equals("video") || type.equals("images") || type.equals("audio")) {
            // A table starts with only _id; other columns are added as statements name them.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + type + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
            return type;
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS file (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        return "file";
    }

    private String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        // A trailing number is a row id: .../video/media/5 with selection title=? becomes
        // (title=?) AND _id=5.
        if (last != null && last.matches("\\d+")) {
            String byId = "_id=" + last;
            return selection == null || selection.isEmpty() ? byId : "(" + selection + ") AND " + byId;
        }
        return selection;
    }

    private void ensureColumns(String table, Iterable<String> names) {
        List<String> existing = new ArrayList<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) existing.add(c.getString(1));
        }
        for (String name : names) {
            // Keeps the leading identifier of each name, so "date_added DESC" gives date_added.
            String column = name.replaceAll("[^A-Za-z0-9_].*$", "");
            // Empty results, such as from "*", and names starting with a digit are skipped.
            if (!column.isEmpty() && !existing.contains(column) && !column.matches("\\d.*")) {
                // NUMERIC affinity stores numbers as numbers and keeps non-numeric text as text,
                // so one type fits every column.
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " NUMERIC");
                existing.add(column);
            }
        }
    }

    private void ensureSelection(String table, String selection) {
        if (selection != null) {
            // Takes each identifier followed by a comparison or by LIKE, IN or IS: "_data=? AND
            // mime_type LIKE ?" gives _data and mime_type.
            Matcher m = Pattern.compile("([A-Za-z_][A-Za-z0-9_]*)\\s*(=|<|>|!=|<=|>=|\\s+LIKE|\\s+like|\\s+IN|\\s+in|\\s+IS|\\s+is)").matcher(selection);
            List<String> names = new ArrayList<>();
            while (m.find()) names.add(m.group(1));
            ensureColumns(table, names);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        // SQLite rejects a statement naming a missing column, so every column the query uses is
        // added before it runs.
        if (projection != null) ensureColumns(table, Arrays.asList(projection));
        ensureSelection(table, selection);
        // Only the first word of the sort order is a column, e.g. date_added from "date_added
        // DESC".
        if (sortOrder != null) ensureColumns(table, Arrays.asList(sortOrder.trim().split("\\s+")[0]));
        Cursor cursor = db.query(table, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
        // The cursor watches the queried URI through the resolver.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        ensureColumns(table, values.keySet());
        long id = db.insert(table, null, values);
        // db.insert returns -1 on failure, which gives null; otherwise the id is appended, e.g.
        // .../video/media/3.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        for (String table : tables(uri)) {
            ensureColumns(table, values.keySet());
            ensureSelection(table, selection);
            // An id in the URI is matched in each table separately, since each table numbers its
            // own rows; the count sums all tables.
            count += db.update(table, values, where(uri, selection), selectionArgs);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        for (String table : tables(uri)) {
            ensureSelection(table, selection);
            count += db.delete(table, where(uri, selection), selectionArgs);
        }
        return count;
    }

    /** The files collection holds every media row, so a change made through it reaches the typed tables too. */
    private List<String> tables(Uri uri) {
        // A typed collection is changed on its own.
        if (!table(uri).equals("file")) return Arrays.asList(table(uri));
        // Creates any missing typed table, so a statement run over all four does not fail on a
        // table never used.
        for (String type : new String[]{"video", "images", "audio"}) table(Uri.parse("content://media/external/" + type + "/media"));
        return Arrays.asList("file", "video", "images", "audio");
    }

    /** MediaStore.createDeleteRequest: the system's confirmation screen, as a PendingIntent. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Any other method gets null.
        if (!"create_delete_request".equals(method)) return null;
        ClipData clip = extras.getParcelable("clip_data");
        // A new request replaces an earlier, unconfirmed one.
        deleteRequest = new ArrayList<>();
        for (int i = 0; i < clip.getItemCount(); i++) deleteRequest.add(clip.getItemAt(i).getUri());
        Bundle result = new Bundle();
        // The app gets a PendingIntent it can launch; the user's answer is given later by
        // confirmDelete.
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, new Intent("delete_request"), PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    /** The user confirms the activity's last delete request: its files and rows go, and it hears RESULT_OK. */
    public static void confirmDelete(ComponentActivity activity) {
        ContentResolver resolver = activity.getContentResolver();
        for (Uri uri : deleteRequest) {
            // The file at the row's _data path is removed first, then the row.
            try (Cursor c = resolver.query(uri, new String[]{"_data"}, null, null, null)) {
                while (c.moveToNext()) new File(c.getString(0)).delete();
            }
            // The item's own URI ends in its id, so where limits the delete to that row.
            resolver.delete(uri, null, null);
        }
        deleteRequest.clear();
        // The result goes to the request code of the activity's last IntentSender launch, the
        // confirmation screen.
        activity.getActivityResultRegistry().dispatchResult(
                Shadows.shadowOf(activity).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, null);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}

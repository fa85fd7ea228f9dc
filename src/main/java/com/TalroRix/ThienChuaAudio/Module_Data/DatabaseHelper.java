/*
 * Keeps one shared SQLite helper over a prebuilt song database. The database is copied out of the
 * app's assets into app storage and then read table by table into lists of Song. getDatabasePath
 * picks the folder, and the constructor, the copy and the existence check all build their path
 * from it, so they agree on one file. Callers get the helper from getInstance and call
 * ensureDatabase before the first query, then call getSongs with a table name. onCreate and
 * onUpgrade are empty, so every table comes from the copied asset.
 */
package com.TalroRix.ThienChuaAudio.Module_Data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * The same name serves as the asset to read and as the file written under the storage folder.
     */
    private static String databaseFileName = "SH_NhacTalroRix_NhacThienChuaMP3.jpg";
    /**
     * The one helper handed out by getInstance; it keeps the Context it was first built with.
     */
    @SuppressLint("StaticFieldLeak")
    private static DatabaseHelper instance;
    private final Context context;
    private SQLiteDatabase database;

    private DatabaseHelper(Context context) {
        // A full path instead of a bare name makes SQLiteOpenHelper open the file in the chosen
        // storage folder rather than the app's default databases folder.
        super(context, getDatabasePath(context) + "/" + databaseFileName, null, 1);
        this.context = context;
    }

    /**
     * Uses the application context so no Activity is held. The folder depends on whether external
     * storage is mounted at the moment of the call.
     */
    public static String getDatabasePath(Context context) {
        boolean mExternalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        Context appContext = context.getApplicationContext();

        // getExternalFilesDirs lists the primary external volume first. When storage is not
        // mounted, internal app files are used instead.
        File databasePath = mExternalStorageAvailable ? androidx.core.content.ContextCompat.getExternalFilesDirs(appContext, null)[0] : appContext.getFilesDir();

        return databasePath.getAbsolutePath();
    }

    /**
     * Writes the asset into the storage folder in 1 KB chunks and creates the folder first if
     * needed. FileOutputStream truncates, so a file already at that path is replaced.
     */
    private void copyDatabaseFromAssets() throws IOException {
        InputStream mInputStream = context.getAssets().open(databaseFileName);
        String outFileName = getDatabasePath(context);
        File databasePath = new File(outFileName);
        if (!databasePath.exists()) {
            databasePath.mkdirs();
        }
        outFileName = outFileName + "/" + databaseFileName;

        File file = new File(outFileName);
        file.createNewFile();

        OutputStream mOutputStream = new FileOutputStream(outFileName);

        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the asset, which ends the loop.
        while ((length = mInputStream.read(buffer)) > 0) {
            mOutputStream.write(buffer, 0, length);
        }

        mOutputStream.flush();
        mOutputStream.close();
        mInputStream.close();
    }

    /**
     * synchronized so concurrent first calls build only one helper; the context passed on later
     * calls is ignored.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Fetches the readable database through the singleton and walks every row. Each row becomes a
     * Song built from column 1, then columns 3, 2 and 4, the constant 10, and the int in column 0,
     * so the table must keep that column order.
     */
    public ArrayList<Song> getSongs(String tableName) {
        ArrayList<Song> songsList = new ArrayList<>();
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        // the table name is quoted as an identifier so it cannot inject SQL
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + String.valueOf(tableName).replace("\"", "\"\"") + "\"", null);

        // An empty table gives an empty list.
        if (!cursor.moveToFirst()) return songsList;
        do {
            // Any "2015" inside the column 1 text is replaced by the text shown before the Song is
            // built.
            songsList.add(new Song(cursor.getString(1).replace("2015", "năm nay"),
                    cursor.getString(3), cursor.getString(2), cursor.getString(4), 10, cursor.getInt(0)));
        } while (cursor.moveToNext());
        return songsList;
    }

    /**
     * Probes the file with a read-only open. Any SQLiteException, such as a missing or unreadable
     * file, counts as absent, and a probe that succeeds is closed at once.
     */
    public boolean databaseExists() {

        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(getDatabasePath(context) + "/" + databaseFileName, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException ignored) {

        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }

    /**
     * Closes the field's connection if set, then the helper's own connection.
     */
    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
        }
        super.close();
    }

    /**
     * Left empty because the copied asset already holds the tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Copies the asset only when the file cannot be opened. getReadableDatabase runs first, so the
     * helper creates the file before the copy writes over it; that connection is closed first, so
     * the next open reads the copy. A failed copy becomes an Error, not the declared IOException.
     */
    public void ensureDatabase() throws IOException {
        if (!databaseExists()) {
            getReadableDatabase().close();
            try {
                copyDatabaseFromAssets();
            } catch (IOException mIOException) {
                throw new Error("Error copying database");
            }
        }
    }
}

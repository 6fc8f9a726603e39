package com.video.x.player.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's own database of favourite and recently played video ids. Its schema is the SQL text
 * in assets/schema.sql, run statement by statement when the database is first created.
 */
public class AssetsDataBaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "videoplayer.db";
    private static final String SCHEMA_ASSET = "schema.sql";

    private final String schema;

    /**
     * Throws IOException when the schema asset can't be read.
     */
    public AssetsDataBaseHelper(Context context) throws IOException {
        super(context, DB_NAME, null, 1);
        InputStream in = context.getAssets().open(SCHEMA_ASSET);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            schema = out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String statement : schema.split(";")) {
            if (statement.trim().length() > 0) {
                db.execSQL(statement);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Column 0 is the video id.
     */
    public Cursor getFavData() {
        return getReadableDatabase().rawQuery("SELECT video_id FROM favourite", null);
    }

    /**
     * Adding an id that is already a favourite changes nothing.
     */
    public void addFavData(int videoId) {
        ContentValues values = new ContentValues();
        values.put("video_id", videoId);
        getWritableDatabase().insertWithOnConflict("favourite", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void deleteFavData(int videoId) {
        getWritableDatabase().delete("favourite", "video_id = ?", new String[]{"" + videoId});
    }

    /**
     * Every play adds a row, so a video played twice is listed twice.
     */
    public void addRecentData(int videoId) {
        ContentValues values = new ContentValues();
        values.put("video_id", videoId);
        getWritableDatabase().insert("recent", null, values);
    }

    /**
     * Newest first; column 0 is the row id and column 1 the video id.
     */
    public Cursor getLastRecentData() {
        return getReadableDatabase().rawQuery("SELECT id, video_id FROM recent ORDER BY id DESC", null);
    }
}

/*
 * Caches GIF and video entries in tbl_gifvideo of gifvideo.db, tagged by a video_type string so
 * that several kinds share one table. addData inserts a row of seven strings, fetchAllRecord
 * rebuilds GifAndVideoListModel objects for one type, and deleteRecords clears one type.
 * CheckIsDataAlreadyInDBorNot looks up a uniqueID across all types. The thumbnail is kept as text,
 * the same string the video grid adapter later reads through getThumbnail and converts to a
 * Bitmap.
 */
package codes.by.vijay.chatassistant.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import codes.by.vijay.chatassistant.Models.GifAndVideoListModel;

import java.util.ArrayList;
import java.util.List;

public class GifVideoDBManager extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "gifvideo.db";
    /**
     * A higher version triggers onUpgrade, which drops tbl_gifvideo and recreates it empty.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String ID = "id";
    private static final String VIDEO_URL = "video_url"; // TEXT
    /**
     * The thumbnail lives in this column as a string rather than as a blob.
     */
    private static final String THUMBNAIL_STRING = "thumb";// TEXT
    private static final String SIZE = "size";// TEXT
    private static final String STATUS = "status";// TEXT
    private static final String DATE = "date";// TEXT
    private static final String UNIQUE_ID = "uniqueID";// TEXT
    private static final String VIDEO_TYPE = "video_type";// TEXT


    private static final String TABLE_NAME = "tbl_gifvideo";

    public GifVideoDBManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // id is INTEGER PRIMARY KEY and assigned by SQLite because addData never sets it. size is
        // TEXT, so it comes back exactly as it was stored.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + ID + " INTEGER PRIMARY KEY," + VIDEO_URL + " TEXT," + THUMBNAIL_STRING + " TEXT," + SIZE + " TEXT," + STATUS + " TEXT," + DATE + " TEXT," + UNIQUE_ID + " TEXT," + VIDEO_TYPE + " TEXT" + ")";

        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /*--------------------------Add Gif/Video In DB---------------------------*/
    public void addData(String videoUrl, String thumbnail, String size, String status, String date, String uniqueId, String videoType) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(VIDEO_URL, videoUrl);
        values.put(THUMBNAIL_STRING, thumbnail);
        values.put(SIZE, size);
        values.put(STATUS, status);
        values.put(DATE, date);
        values.put(UNIQUE_ID, uniqueId);
        values.put(VIDEO_TYPE, videoType);

        db.insert(TABLE_NAME, null, values);
        // The handle is closed after every single insert, so each call reopens the database.
        db.close();
    }

    /*---------------- Get All Gifs/Videos Of A Type in Database --------------------*/
    public List<GifAndVideoListModel> fetchAllRecord(String type) {

        List<GifAndVideoListModel> list = new ArrayList<GifAndVideoListModel>();
        // For fetchAllRecord("gif") the query runs with "gif" bound to the placeholder, so only
        // rows whose video_type is exactly "gif" are returned. SQLite's default text comparison is
        // case-sensitive, so "GIF" would not match.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " where video_type=?";
        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf maps a null type to the text "null", which matches only rows stored with
        // that text.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(type)});

        if (cursor.moveToFirst()) {
            do {
                GifAndVideoListModel model = new GifAndVideoListModel();
                model.setvideoURL(cursor.getString(cursor.getColumnIndex(VIDEO_URL)));
                model.setThumbnail(cursor.getString(cursor.getColumnIndex(THUMBNAIL_STRING)));
                model.setSize(cursor.getString(cursor.getColumnIndex(SIZE)));
                model.setStatus(cursor.getString(cursor.getColumnIndex(STATUS)));
                model.setDate(cursor.getString(cursor.getColumnIndex(DATE)));
                model.setUniqueID(cursor.getString(cursor.getColumnIndex(UNIQUE_ID)));
                model.setVideoType(cursor.getString(cursor.getColumnIndex(VIDEO_TYPE)));

                // Writes one debug line per row: uniqueID, date, status, URL and the full
                // thumbnail string.
                Log.d("Fetch : ", cursor.getString(cursor.getColumnIndex(UNIQUE_ID)) + " | " +
                        cursor.getString(cursor.getColumnIndex(DATE)) + " | " +
                        cursor.getString(cursor.getColumnIndex(STATUS)) + " | " +
                        cursor.getString(cursor.getColumnIndex(VIDEO_URL)) + " | " +
                        cursor.getString(cursor.getColumnIndex(THUMBNAIL_STRING)));

                list.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    /*--------------- Delete All Data Base On Videotype ------------------------------*/
    public void deleteRecords(String videoType) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Matching uses the same exact comparison as fetchAllRecord. Exceptions are printed,
            // not rethrown.
            db.delete(TABLE_NAME, "video_type=? ", new String[]{videoType});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*--------------- Check Whether A Record With This Unique ID Exists ------------------------------*/
    public boolean CheckIsDataAlreadyInDBorNot(String uniqueId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String Query = "Select * from " + TABLE_NAME + " where " + UNIQUE_ID + " = ?";
        Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf(uniqueId)});
        // The uniqueID lookup ignores video_type, so an id saved under one type counts as present
        // for every type. Zero rows gives false, and one or more gives true.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }
}

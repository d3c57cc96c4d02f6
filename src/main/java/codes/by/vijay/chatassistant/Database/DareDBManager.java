/*
 * Keeps dare entries in tbl_dare inside dare.db. addData inserts one row from five strings, and
 * fetchAllRecord returns every row as a DareListModel and logs each. CheckIsDataAlreadyInDBorNot
 * reports whether a uniqueID is already stored. The schema does not enforce uniqueness, so a
 * caller that wants one row per uniqueID has to run the check before calling addData.
 */
package codes.by.vijay.chatassistant.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import codes.by.vijay.chatassistant.Models.DareListModel;

import java.util.ArrayList;
import java.util.List;

public class DareDBManager extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "dare.db";
    /**
     * A higher version makes onUpgrade drop tbl_dare and recreate it empty, so every saved dare is
     * lost.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String ID = "id";
    private static final String QUES = "ques"; // TEXT
    private static final String ANS = "ans";// TEXT
    private static final String STATUS = "status";// TEXT
    private static final String DATE = "date";// TEXT
    private static final String UNIQUE_ID = "uniqueID";// TEXT


    private static final String TABLE_NAME = "tbl_dare";

    public DareDBManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // id is INTEGER PRIMARY KEY and filled in by SQLite. uniqueID is plain TEXT with no UNIQUE
        // constraint, so repeated inserts of the same id all succeed.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + ID + " INTEGER PRIMARY KEY," + QUES + " TEXT," + ANS + " TEXT," + STATUS + " TEXT," + DATE + " TEXT," + UNIQUE_ID + " TEXT" + ")";

        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /*--------------------------Add Dare In DB---------------------------*/
    public void addData(String ques,String ans,String status,String date,String uniqueId) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Arguments map to columns in parameter order, and addData itself performs no duplicate
        // check.
        values.put(QUES, ques);
        values.put(ANS, ans);
        values.put(STATUS, status);
        values.put(DATE, date);
        values.put(UNIQUE_ID, uniqueId);

        db.insert(TABLE_NAME, null, values);

        // Closing after each insert means the next getWritableDatabase call reopens the file.
        db.close();
    }

    /*---------------- Get All Dares in Database --------------------*/
    public List<DareListModel> fetchAllRecord() {

        List<DareListModel> list = new ArrayList<DareListModel>();

        String selectQuery = "SELECT * FROM " + TABLE_NAME;

        SQLiteDatabase db = this.getReadableDatabase();
        // The query has no WHERE and no ORDER BY, so every row comes back in whatever order SQLite
        // returns them.
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                DareListModel model = new DareListModel();
                model.setQuestionText(cursor.getString(cursor.getColumnIndex(QUES)));
                model.setAnswerText(cursor.getString(cursor.getColumnIndex(ANS)));
                model.setStatus(cursor.getString(cursor.getColumnIndex(STATUS)));
                model.setDate(cursor.getString(cursor.getColumnIndex(DATE)));
                model.setUniqueID(cursor.getString(cursor.getColumnIndex(UNIQUE_ID)));

                // Writes one debug line per row with the fields in reverse order of the setters,
                // e.g. "u1 | d | s | a | q" for uniqueID u1 and question q.
                Log.d("Fetch : ", cursor.getString(cursor.getColumnIndex(UNIQUE_ID)) + " | " +
                        cursor.getString(cursor.getColumnIndex(DATE)) + " | " +
                        cursor.getString(cursor.getColumnIndex(STATUS)) + " | " +
                        cursor.getString(cursor.getColumnIndex(ANS)) + " | " +
                        cursor.getString(cursor.getColumnIndex(QUES)));

                list.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    /*--------------- Check Whether A Record With This Unique ID Exists ------------------------------*/
    public boolean CheckIsDataAlreadyInDBorNot(String uniqueId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String Query = "Select * from " + TABLE_NAME + " where " + UNIQUE_ID + " = ?";
        Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf(uniqueId)});
        // A match count above zero returns true. No match gives 0 and false, while two rows
        // sharing a uniqueID give 2 and still true. The cursor is closed on both paths.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }
}

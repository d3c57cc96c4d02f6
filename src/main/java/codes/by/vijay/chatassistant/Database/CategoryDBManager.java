/*
 * Stores categories in the tblCategory table of category.db and reads them back by category type.
 * addData writes one row per DBCategoryModel, turning its icon into bytes through Converter, and
 * fetchAllRecord returns CategoryModel objects for one type. deleteRecords clears one type and
 * deleteAllRecords clears them all. SQLiteOpenHelper runs onCreate to build the table the first
 * time a database handle is requested.
 */
package codes.by.vijay.chatassistant.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import codes.by.vijay.chatassistant.Helper.Converter;
import codes.by.vijay.chatassistant.Models.CategoryModel;
import codes.by.vijay.chatassistant.Models.DBCategoryModel;

import java.util.ArrayList;
import java.util.List;

public class CategoryDBManager extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "category.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops the table and
     * discards every stored category.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String ID = "id";
    private static final String CATEGORY_ICON = "category_icon"; // BOLB
    private static final String CATEGORY_NAME = "category_name"; // TEXT
    private static final String COUNT = "count";//TEXT
    private static final String STATUS = "status"; // TEXT
    private static final String INDEX = "item_index"; // TEXT
    private static final String CATEGORY_URL = "category_url";//TEXT
    private static final String CATEGORY_TYPE = "category_type"; // TEXT

    private static final String TABLE_NAME = "tblCategory";

    public CategoryDBManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // id is INTEGER PRIMARY KEY, so SQLite assigns it on insert because addData never sets it.
        // count is declared TEXT even though it is read back as an int.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + ID + " INTEGER PRIMARY KEY," + CATEGORY_ICON
                + " BOLB," + CATEGORY_NAME + " TEXT," + COUNT + " TEXT," + STATUS + " TEXT," + INDEX + " TEXT," + CATEGORY_URL + " TEXT," + CATEGORY_TYPE + " TEXT" + ")";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        onCreate(db);
    }

    /*--------------------------Add Category In Db---------------------------*/
    public void addData(DBCategoryModel data) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The icon is stored as a byte array so that fetchAllRecord can return it with getBlob.
        values.put(CATEGORY_ICON, Converter.getPictureByteOfArray(data.getCategoryIcon()));
        values.put(CATEGORY_NAME, data.getCategoryName());
        values.put(COUNT, data.getCount());
        values.put(STATUS, data.getStatus());
        values.put(INDEX, data.getIndex());
        values.put(CATEGORY_URL, data.getCategoryURL());
        values.put(CATEGORY_TYPE, data.getCategoryTYPE());

        db.insert(TABLE_NAME, null, values);
        // The handle is closed after each single insert, so adding N categories opens and closes
        // the database N times.
        db.close();

    }

    /*---------------- Get All Categories Of A Type in Database --------------------*/
    public List<CategoryModel> fetchAllRecord(String categoryType) {
        List<CategoryModel> list = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " where category_type=?";

        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null type into the text "null", so a null argument matches only
        // rows stored with that text.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(categoryType)});

        if (cursor.moveToFirst()) {
            do {
                CategoryModel model = new CategoryModel();

                model.setIcon(cursor.getBlob(cursor.getColumnIndex(CATEGORY_ICON)));
                model.setCategoryName(cursor.getString(cursor.getColumnIndex(CATEGORY_NAME)));
                // The stored URL goes to setCategoryIcon while the blob goes to setIcon. status,
                // item_index and category_type are not read back.
                model.setCategoryIcon(cursor.getString(cursor.getColumnIndex(CATEGORY_URL)));
                // getInt converts the stored text, so a count saved as "12" comes back as 12.
                model.setCount(cursor.getInt(cursor.getColumnIndex(COUNT)));
                list.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    /*--------------- Delete All Data ------------------------------*/
    public void deleteAllRecords() {
        SQLiteDatabase db = this.getWritableDatabase();

        String deleteQuery = "delete from " + TABLE_NAME;

        // Removes rows of every category type, but the table itself remains.
        db.execSQL(deleteQuery);
    }

    /*--------------- Delete All Data Base On Category Type ------------------------------*/
    public void deleteRecords(String category) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            // Only rows whose category_type equals the argument are removed. Errors are printed
            // and not passed to the caller.
            db.delete(TABLE_NAME, "category_type=? ", new String[]{category});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

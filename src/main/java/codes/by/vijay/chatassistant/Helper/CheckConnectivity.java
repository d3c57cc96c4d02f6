/*
 * Mirrors remote Firebase data into the local databases. Update builds three database managers
 * from the application context and registers five value listeners: image categories, quote
 * categories, GIFs, videos and dares. Each listener runs with the current data and again after
 * every remote change, and each keeps only entries whose status equals APPROVED. Categories and
 * GIF or video rows of a type are replaced wholesale, while dares are only ever added.
 */
package codes.by.vijay.chatassistant.Helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import codes.by.vijay.chatassistant.Database.CategoryDBManager;
import codes.by.vijay.chatassistant.Database.DareDBManager;
import codes.by.vijay.chatassistant.Database.GifVideoDBManager;
import codes.by.vijay.chatassistant.Models.DBCategoryModel;
import codes.by.vijay.chatassistant.Models.DareListModel;
import codes.by.vijay.chatassistant.Models.GifAndVideoListModel;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Copies the approved remote entries into the local databases, now and whenever they change.
 */
public class CheckConnectivity {

    /**
     * The log tag is this class's simple name.
     */
    private String TAG = CheckConnectivity.class.getSimpleName();

    private CategoryDBManager categoryDBManager;
    private GifVideoDBManager gifVideoDBManager;
    private DareDBManager dareDBManager;

    public void Update(Activity activity) {
        // The managers are built from the application context, so the long-lived listeners that
        // hold them do not keep the activity alive.
        Context context = activity.getApplicationContext();
        categoryDBManager = new CategoryDBManager(context);
        gifVideoDBManager = new GifVideoDBManager(context);
        dareDBManager = new DareDBManager(context);

        // The five listeners are registered independently, so their callbacks can arrive in any
        // order.
        updateCategories(AppConstant.IMAGE_CATEGORY);
        updateCategories(AppConstant.QUOTE_CATEGORY);
        updateGifAndVideos(AppConstant.GIF);
        updateGifAndVideos(AppConstant.VIDEO);
        updateDares();
    }

    /*---------------- Replace The Categories Of A Type, Icons Fetched In The Background --------------------*/
    private void updateCategories(final String type) {
        FirebaseDatabase.getInstance().getReference(type).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Children are read as raw maps, not mapped models, so each field is fetched by
                // key and converted by hand.
                final List<DBCategoryModel> categories = new ArrayList<>();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    Map<?, ?> map = (Map<?, ?>) child.getValue();
                    // Comparing from the constant's side makes a missing status count as not
                    // approved.
                    if (AppConstant.APPROVED.equals(map.get("status"))) {
                        Object count = map.get("count");
                        DBCategoryModel model = new DBCategoryModel();
                        model.setCategoryName(String.valueOf(map.get("categoryName")));
                        // The count may arrive as a number or as text: both 12L and "12" give 12,
                        // and text that is not an integer fails to parse.
                        model.setCount(count instanceof Number ? ((Number) count).intValue() : Integer.parseInt(String.valueOf(count)));
                        model.setStatus(AppConstant.APPROVED);
                        // The child's key is stored as the category's index.
                        model.setIndex(child.getKey());
                        model.setCategoryURL(String.valueOf(map.get("categoryIcon")));
                        model.setCategoryTYPE(type);
                        categories.add(model);
                    }
                }
                // Icon downloads are network reads, so they and the database writes that follow
                // run in an AsyncTask rather than in the listener callback.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // A failed icon fetch is only logged; that category is still stored, just
                        // without an icon.
                        for (DBCategoryModel model : categories) {
                            try {
                                model.setCategoryIcon(BitmapFactory.decodeStream(new URL(model.getCategoryURL()).openStream()));
                            } catch (Exception e) {
                                Log.e(TAG, "icon not fetched: " + model.getCategoryURL(), e);
                            }
                        }
                        // The type's old rows are deleted only after every icon fetch has
                        // finished. Each change therefore rewrites the table with the current
                        // approved set, and categories removed remotely disappear locally.
                        categoryDBManager.deleteRecords(type);
                        for (DBCategoryModel model : categories) {
                            categoryDBManager.addData(model);
                        }
                        return null;
                    }
                }.execute();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(TAG, databaseError.getMessage());
            }
        });
    }

    /*---------------- Replace The Gifs Or Videos Of A Type With The Approved Ones --------------------*/
    private void updateGifAndVideos(final String type) {
        FirebaseDatabase.getInstance().getReference(type).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing the type's rows first makes the table match the remote approved set
                // after each change, removals included.
                gifVideoDBManager.deleteRecords(type);
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    GifAndVideoListModel model = child.getValue(GifAndVideoListModel.class);
                    // A unique ID already present is skipped, so an ID listed twice in one
                    // snapshot is stored once.
                    if (AppConstant.APPROVED.equals(model.getStatus())
                            && !gifVideoDBManager.CheckIsDataAlreadyInDBorNot(model.getUniqueID())) {
                        gifVideoDBManager.addData(model.getvideoURL(), model.getThumbnail(), model.getSize(),
                                model.getStatus(), model.getDate(), model.getUniqueID(), type);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(TAG, databaseError.getMessage());
            }
        });
    }

    /*---------------- Add The Approved Dares Not Stored Yet --------------------*/
    private void updateDares() {
        FirebaseDatabase.getInstance().getReference(AppConstant.DARES).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // No rows are deleted here, so a stored dare stays after it leaves the remote
                // list; only approved dares with unseen unique IDs are added.
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    DareListModel model = child.getValue(DareListModel.class);
                    if (AppConstant.APPROVED.equals(model.getStatus())
                            && !dareDBManager.CheckIsDataAlreadyInDBorNot(model.getUniqueID())) {
                        dareDBManager.addData(model.getQuestionText(), model.getAnswerText(),
                                model.getStatus(), model.getDate(), model.getUniqueID());
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(TAG, databaseError.getMessage());
            }
        });
    }
}

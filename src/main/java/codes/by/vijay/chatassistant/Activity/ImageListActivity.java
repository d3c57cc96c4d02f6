/*
 * Shows the approved images of one category in a grid and lets the user send in a new image from
 * the gallery, which is stored as not approved. onCreate reads the category name from the intent
 * and points a Firebase Realtime Database reference at Images/<category>. It then attaches a value
 * listener that refills the static list and rebuilds the grid on every change. The add menu item
 * opens the gallery, and onActivityResult resolves the picked file and checks its size against
 * AppConstant.IMAGE_LIMIT. openImageUploadDialog then previews the image, uploads it to Firebase
 * Storage under the category and writes its record under a new push key. onDestroy detaches the
 * listener that onCreate attached.
 */
package codes.by.vijay.chatassistant.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import codes.by.vijay.chatassistant.Adapter.TrendingImageGridAdapter;
import codes.by.vijay.chatassistant.Helper.AppConstant;
import codes.by.vijay.chatassistant.Helper.CheckNetwork;
import codes.by.vijay.chatassistant.Helper.More;
import codes.by.vijay.chatassistant.Helper.TouchImageView;
import codes.by.vijay.chatassistant.Helper.Utils;
import codes.by.vijay.chatassistant.Models.ImageListModel;
import codes.by.vijay.chatassistant.R;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageListActivity extends AppCompatActivity {


    /**
     * Replaced with a new empty list on each onCreate, then cleared and refilled in place on each
     * data change; every adapter built here is handed this same list.
     */
    public static List<ImageListModel> list;

    DashboardActivity dashboardActivity;
    DatabaseReference databaseReference;
    private ValueEventListener valueEventListener;
    private StorageReference storageReference;

    /**
     * Request code that lets onActivityResult recognise the result of the gallery pick started
     * from the menu.
     */
    private static final int GALLERY_REQUEST = 1;
    private static final String TAG = "ImageListActivity";

    /**
     * Taken from the intent extra; it names both the database child that is read and written and
     * the Storage folder that uploads go to.
     */
    private String CATEGORY_NAME;
    private GridView gridView;
    private TrendingImageGridAdapter adapter;
    private ProgressDialog mprogressDialog;

    private More more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        dashboardActivity = new DashboardActivity();

        more = new More(this);
        mprogressDialog = new ProgressDialog(this);
        list = new ArrayList<>();

        storageReference = FirebaseStorage.getInstance().getReference();

        if (getIntent().getExtras() != null) {
            CATEGORY_NAME = getIntent().getStringExtra("CATEGORY_NAME");
            setTitle(CATEGORY_NAME);
            databaseReference = FirebaseDatabase.getInstance().getReference("Images").child(CATEGORY_NAME);
        }

        gridView = findViewById(R.id.grid_view);

        // When offline, only an alert is shown and no listener is attached, so valueEventListener
        // stays null, which onDestroy checks for.
        if (CheckNetwork.isInternetAvailable(this)) {
            mprogressDialog.setMessage("Loading...");
            mprogressDialog.show();
            // addValueEventListener calls back once with the current data and again after every
            // change under the category, so the grid stays live until onDestroy removes it.
            valueEventListener = databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Clearing first keeps repeated callbacks from stacking duplicate entries onto
                    // the list.
                    list.clear();
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        ImageListModel imageModel = postSnapshot.getValue(ImageListModel.class);

                        // Only APPROVED entries are shown, so uploads from this screen, written as
                        // NOT_APPROVED, stay hidden until their status changes in the database.
                        if (imageModel.getStatus().equals(AppConstant.APPROVED)) {
                            list.add(imageModel);
                        }
                    }

                    // Children arrive in key order, and reversing puts the last key first: keys A,
                    // B, C show as C, B, A. Push keys grow with creation time, so newer uploads
                    // lead.
                    Collections.reverse(list);

                    // A fresh adapter is set on every change instead of notifying the old one.
                    adapter = new TrendingImageGridAdapter(list, ImageListActivity.this);
                    gridView.setAdapter(adapter);
                    mprogressDialog.dismiss();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On a cancelled read only the spinner is dismissed, and the grid keeps
                    // whatever it last showed.
                    mprogressDialog.dismiss();

                }
            });
        } else {
            more.alertMessage(this, "   No Internet Connection   ");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and a cancelled pick fall through with nothing done.
        if (requestCode == GALLERY_REQUEST && resultCode == RESULT_OK) {
            final Uri imageUri = data.getData();
            Log.d(TAG, String.valueOf(imageUri));

            // Asks MediaStore for the DATA column to get a filesystem path, because the size check
            // below reads the length of a File.
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(imageUri,
                    filePathColumn, null, null, null);
            // Without a cursor or a path in it, as for a file Uri, the Uri's own path is used.
            String picturePath = imageUri.getPath();
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (cursor.moveToFirst() && cursor.getString(columnIndex) != null) {
                    picturePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }

            File file = new File(picturePath);

            // The human-readable size is worked out here only to be passed on to the dialog.
            String picsize =  Utils.readableFileSize(file.length());
            // The comparison is strict, so a file whose length equals the limit is rejected.
            if (AppConstant.IMAGE_LIMIT > file.length()) {
                openImageUploadDialog(imageUri, picsize);
            } else {
                more.alertMessage(this, "Image size should be below 1MB only");
            }
        }
    }

    private void openImageUploadDialog(final Uri imageUri, final String picsize) {
        // Not cancelable, so only the upload or cancel button closes the preview.
        final Dialog dialog = new Dialog(ImageListActivity.this);
        dialog.setContentView(R.layout.dialog_upload_image);
        dialog.setTitle("Add Image");
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog.setCancelable(false);

        final TouchImageView img = dialog.findViewById(R.id.imgUploadImage);
        img.setImageURI(imageUri);

        dialog.show();

        Button mUploadImage = dialog.findViewById(R.id.fbtnAdd);
        mUploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mprogressDialog.setMessage("Loading...");
                mprogressDialog.setCancelable(false);
                mprogressDialog.show();

                // The object path is <category>/<last segment of the picked Uri>, so two picks
                // with the same last segment go to the same Storage object.
                StorageReference filepath = storageReference.child(CATEGORY_NAME).child(imageUri.getLastPathSegment());

                // The upload runs asynchronously, and the non-cancelable progress dialog stays up
                // until the success or failure callback dismisses it.
                filepath.putFile(imageUri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // The download URL of the finished upload goes into the record so that the
                        // grid can load the image from it.
                        Uri downloadUrl = taskSnapshot.getDownloadUrl();
                        // push().getKey() makes a unique, time-ordered key locally without writing
                        // anything. The record is then set under that key.
                        String uid = databaseReference.push().getKey();


                        // Stored as NOT_APPROVED, so the listener fires for this write but its
                        // filter keeps the new entry out of the grid.
                        ImageListModel model = new ImageListModel(uid, downloadUrl.toString(), more.currentDateAndTime(), AppConstant.NOT_APPROVED, more.androidID());
                        databaseReference.child(uid).setValue(model);
                        Toast.makeText(ImageListActivity.this, "After Reviewing your Data we will show to All...", Toast.LENGTH_SHORT).show();
                        mprogressDialog.dismiss();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        mprogressDialog.dismiss();
                        Toast.makeText(ImageListActivity.this, "Upload Failed", Toast.LENGTH_SHORT).show();
                    }
                });
                // The upload dialog closes as soon as the upload starts, not when it completes.
                dialog.dismiss();
            }
        });

        Button cancel_view = dialog.findViewById(R.id.fbtnCancel);
        cancel_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_image, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_add_image:
                if (CheckNetwork.isInternetAvailable(ImageListActivity.this)) {
                    // ACTION_PICK over external images, whose result comes back to
                    // onActivityResult with GALLERY_REQUEST.
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(galleryIntent, GALLERY_REQUEST);
                } else {
                    more.alertMessage(ImageListActivity.this, "   No Internet Connection   ");
                }
                return true;

            case R.id.action_rateme:
                more.openRateMeDialog();
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed so that the reverse slide animation applies to this
        // closing activity.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener exists only if the device was online in onCreate.
        if (valueEventListener != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
    }
}

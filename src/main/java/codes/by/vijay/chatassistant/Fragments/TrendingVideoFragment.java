/*
 * Shows the video records stored in the local GifVideoDBManager table in a grid, and lets the user
 * pick a video from the device gallery to upload for review. Each onResume reloads the grid from
 * the local database only. The add menu item, when the network is reachable, launches the picker
 * with GALLERY_REQUEST. onActivityResult then resolves the picked file's path, builds a micro
 * thumbnail and size text, and applies the size limit before calling openVideoUploadDialog.
 * Confirming that dialog uploads the file to Firebase Storage and then writes a NOT_APPROVED
 * record under the Video node of the Realtime Database.
 */
package codes.by.vijay.chatassistant.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;
import android.widget.VideoView;

import codes.by.vijay.chatassistant.Adapter.TrendingVideoGridAdapter;
import codes.by.vijay.chatassistant.Database.GifVideoDBManager;
import codes.by.vijay.chatassistant.Helper.AppConstant;
import codes.by.vijay.chatassistant.Helper.CheckNetwork;
import codes.by.vijay.chatassistant.Helper.Converter;
import codes.by.vijay.chatassistant.Helper.More;
import codes.by.vijay.chatassistant.Helper.Utils;
import codes.by.vijay.chatassistant.Models.GifAndVideoListModel;
import codes.by.vijay.chatassistant.R;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrendingVideoFragment extends Fragment {

    /**
     * Static, so one list is shared by every instance of this fragment and outlives it.
     * onActivityCreated replaces it with a new empty list, OfflineFetchVideos refills it in place,
     * and the adapter receives this same list object.
     */
    public static List<GifAndVideoListModel> list;
    /**
     * Request code matched in onActivityResult, so only results of the gallery picker started from
     * onOptionsItemSelected are handled.
     */
    private static final int GALLERY_REQUEST = 1;
    private String TAG = TrendingVideoFragment.class.getSimpleName();
    private GridView gridView;
    private StorageReference storageReference;
    /**
     * Points at the Video node; each upload record is pushed as a child of it under a generated
     * key.
     */
    DatabaseReference databaseReference;
    private ProgressDialog mprogressDialog;
    private GifVideoDBManager gifVideoDBManager;
    private More more;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videos, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The helpers and references are built here, once the host activity exists, because each
        // needs getActivity(). onResume runs later and relies on gifVideoDBManager, list and
        // gridView already being set.
        more = new More(getActivity());
        gifVideoDBManager = new GifVideoDBManager(getActivity());
        mprogressDialog = new ProgressDialog(getActivity());
        list = new ArrayList<>();
        storageReference = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference("Video");
        // The grid is looked up through the activity's view hierarchy, which finds it because the
        // fragment's inflated layout is attached by this point.
        gridView = getActivity().findViewById(R.id.grid_view_video);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the grid after returning from the picker or from
        // other screens.
        OfflineFetchVideos();
    }

    private void OfflineFetchVideos() {
        // Only when the local table holds video records is the list cleared and refilled with
        // field-by-field copies of them; with no records the list keeps whatever it already held.
        if (gifVideoDBManager.fetchAllRecord(AppConstant.VIDEO).size() > 0) {
            list.clear();
            for (GifAndVideoListModel model : gifVideoDBManager.fetchAllRecord(AppConstant.VIDEO)) {
                GifAndVideoListModel gifAndVideoListModel = new GifAndVideoListModel();
                gifAndVideoListModel.setvideoURL(model.getvideoURL());
                gifAndVideoListModel.setThumbnail(model.getThumbnail());
                gifAndVideoListModel.setSize(model.getSize());
                gifAndVideoListModel.setStatus(model.getStatus());
                gifAndVideoListModel.setDate(model.getDate());
                gifAndVideoListModel.setUniqueID(model.getUniqueID());
                list.add(gifAndVideoListModel);
            }
        }
        // Reversing flips the order that fetchAllRecord returned, so the last record it returned
        // is shown first in the grid.
        Collections.reverse(list);
        // A new adapter is attached on each call rather than an existing one being notified.
        TrendingVideoGridAdapter adapter = new TrendingVideoGridAdapter(list, getActivity());
        gridView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, or a result for any other request code, is ignored.
        if (requestCode == GALLERY_REQUEST && resultCode == Activity.RESULT_OK) {

            Uri uri = data.getData();
            // The MediaStore DATA column holds the file system path of the picked video, which
            // ThumbnailUtils and File need instead of a content Uri.
            String[] filePathColumn = {MediaStore.Video.Media.DATA};
            Cursor mCursor = getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);
            // Without a cursor or a path in it, as for a file Uri, the Uri's own path is used.
            String mediaPath = uri.getPath();
            if (mCursor != null) {
                if (mCursor.moveToFirst() && mCursor.getString(mCursor.getColumnIndex(filePathColumn[0])) != null) {
                    mediaPath = mCursor.getString(mCursor.getColumnIndex(filePathColumn[0]));
                }
                mCursor.close();
            }

            // encode a thumbnail of the picked video
            Bitmap mThumbnail = ThumbnailUtils.createVideoThumbnail(mediaPath, MediaStore.Video.Thumbnails.MICRO_KIND);
            // The thumbnail is turned into a String by Converter, so it can travel inside the
            // uploaded record together with the readable size text from Utils.
            String thumailValue = Converter.BitMapToString(mThumbnail);
            File file = new File(mediaPath);
            String fileSize = Utils.readableFileSize(file.length());
            // The limit is an exclusive byte bound. With VIDEO_LIMIT at 5,500,000, a file of
            // 5,499,999 bytes opens the dialog, while one of exactly 5,500,000 bytes shows the
            // size alert.
            if (AppConstant.VIDEO_LIMIT > file.length()) {
                openVideoUploadDialog(uri, thumailValue, fileSize);
            } else {
                more.alertMessage(getActivity(),AppConstant.VIDEO_SIZE_ALERT);
            }
        }
    }

    /**
     * Builds a dialog the user cannot dismiss by tapping outside; it previews the picked video and
     * offers add and cancel buttons, and it receives the thumbnail and size already computed by
     * onActivityResult.
     */
    private void openVideoUploadDialog(Uri uri, String thumbnailValue, String fileSize) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_upload_video);
        dialog.setTitle("Add Video");
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog.setCancelable(false);
        final VideoView videoView = dialog.findViewById(R.id.videoView);
        try {
            // Restarting from the completion listener loops the preview until the dialog closes. A
            // failure to play is only logged, so the dialog still appears.
            videoView.setVideoURI(uri);
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    videoView.start();
                }
            });
            videoView.start();
        } catch (Exception ex) {
            Log.e(TAG, "error: " + ex.getMessage(), ex);
        }
        dialog.show();
        Button btnAdd = dialog.findViewById(R.id.fbtnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mprogressDialog.setMessage("Loading...");
                mprogressDialog.setCancelable(false);
                mprogressDialog.show();
                // The Storage object is named after the last segment of the picked Uri alone, so
                // two picks with the same last segment map to the same Storage path.
                StorageReference filePath = storageReference.child("Video").child(uri.getLastPathSegment());
                filePath.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // A record is written only after the file is stored. push() generates a
                        // new key, and the record carries that key, the download URL, the current
                        // time, the NOT_APPROVED status, the device ID from More, the thumbnail
                        // string and the size text.
                        Uri downloadUrl = taskSnapshot.getDownloadUrl();
                        String key = databaseReference.push().getKey();
                        GifAndVideoListModel gifAndVideoListModel = new GifAndVideoListModel(key, downloadUrl.toString(), more.currentDateAndTime(), AppConstant.NOT_APPROVED, more.androidID(), thumbnailValue, fileSize);
                        databaseReference.child(key).setValue(gifAndVideoListModel);
                        Toast.makeText(mprogressDialog.getContext(), AppConstant.AFTER_REVIEW, Toast.LENGTH_SHORT).show();
                        mprogressDialog.dismiss();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        mprogressDialog.dismiss();
                        Toast.makeText(mprogressDialog.getContext(), "Upload Failed", Toast.LENGTH_SHORT).show();
                    }
                });
                // The picker dialog closes as soon as the upload starts, while the progress dialog
                // stays up until the success or failure callback dismisses it.
                dialog.dismiss();
            }
        });
        Button cancelButton = dialog.findViewById(R.id.fbtnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected would
        // not be invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_image, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_add_image) {
            // The picker is launched only with a connection, since the picked video goes straight
            // into the upload flow; offline, the user gets an alert instead.
            if (CheckNetwork.isInternetAvailable(getActivity())) {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                // Starting from the fragment rather than the activity routes the result to this
                // fragment's onActivityResult.
                startActivityForResult(galleryIntent, GALLERY_REQUEST);
            } else {
                more.alertMessage(getActivity(), AppConstant.NO_INTERNET_CONNECTION);
            }
            return true;
        } else if (id == R.id.action_rateme) {
            more.openRateMeDialog();
            return true;
        }

        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

}

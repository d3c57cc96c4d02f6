/*
 * Shows GIF entries stored locally in a grid and lets the user pick a video from the device's
 * media store, preview it and upload it for approval. onResume reloads the grid from the local
 * "Gif" rows every time the fragment comes back into view. The upload starts from the options
 * menu, which opens the gallery picker. onActivityResult then finds the picked file, builds a
 * thumbnail and a size label, and opens the preview dialog if the file is small enough. The
 * dialog's Add button uploads the file to storage; once that succeeds, it writes a not-approved
 * record with the download URL under the remote "Gif" node.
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

import codes.by.vijay.chatassistant.Adapter.TrendingGifGridAdapter;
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

public class TrendingGifFragments extends Fragment {

    private String TAG = TrendingGifFragments.class.getSimpleName();
    private StorageReference storageReference;
    DatabaseReference databaseReference;
    private ProgressDialog mprogressDialog;
    /**
     * Static, so all instances share one list; it is replaced in onActivityCreated and refilled in
     * place on each resume.
     */
    public static List<GifAndVideoListModel> list;
    private More more;
    private GifVideoDBManager gifVideoDBManager;
    private GridView gridView;
    /**
     * This request code matches the picker result in onActivityResult to the launch in
     * onOptionsItemSelected.
     */
    private static final int GALLERY_REQUEST = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_gif, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        more = new More(getActivity());
        gifVideoDBManager = new GifVideoDBManager(getActivity());
        mprogressDialog = new ProgressDialog(getActivity());
        list = new ArrayList<>();

        // The storage root; uploads go under its "Gif" child.
        storageReference = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference("Gif");
        gridView = getActivity().findViewById(R.id.grid_view_gif);

    }

    @Override
    public void onResume() {
        super.onResume();
        OfflineFetchGifVideos();
    }

    private void OfflineFetchGifVideos() {

        // The list is cleared and refilled only when the table has rows, while the adapter is set
        // either way, so an empty table gives an empty grid.
        if (gifVideoDBManager.fetchAllRecord("Gif").size() > 0) {
            list.clear();
            for (GifAndVideoListModel lst : gifVideoDBManager.fetchAllRecord("Gif")) {
                GifAndVideoListModel model = new GifAndVideoListModel();
                model.setvideoURL(lst.getvideoURL());
                model.setThumbnail(lst.getThumbnail());
                model.setSize(lst.getSize());
                model.setStatus(lst.getStatus());
                model.setDate(lst.getDate());
                model.setUniqueID(lst.getUniqueID());

                list.add(model);
            }
        }

        // Reversed so rows show in the opposite order to the one fetchAllRecord returns.
        Collections.reverse(list);
        TrendingGifGridAdapter adapter = new TrendingGifGridAdapter(list, getActivity());
        gridView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes fall through with nothing done.
        if (requestCode == GALLERY_REQUEST && resultCode == Activity.RESULT_OK) {

            Uri selectedVideo = data.getData();
            Log.d(TAG, String.valueOf(selectedVideo));
            // The media store's DATA column gives the file's path on disk, which the thumbnail,
            // the File object and the size check below all need.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getActivity().getContentResolver().query(
                    selectedVideo, filePathColumn, null, null, null);
            // Without a cursor or a path in it, as for a file Uri, the Uri's own path is used.
            String filePath = selectedVideo.getPath();
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getString(cursor.getColumnIndex(filePathColumn[0])) != null) {
                    filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                }
                cursor.close();
            }

            // MICRO_KIND asks for the smallest thumbnail; Converter turns the bitmap into a string
            // so it can travel inside the record.
            Bitmap bm = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MICRO_KIND);
            String thumbnail = Converter.BitMapToString(bm);

            File file = new File(filePath);
            long fileSizeInBytes = file.length();
            String size = Utils.readableFileSize(fileSizeInBytes);
            // The limit is in bytes: a file of 2,499,999 bytes opens the dialog, while 2,500,000
            // bytes or more gets the alert instead.
            if (AppConstant.GIF_LIMIT > fileSizeInBytes) {
                openGifUploadDialog(selectedVideo, thumbnail, size);
            } else {
                more.alertMessage(getActivity(), "GIF size should be below 2MB only");
            }

        }
    }

    private void openGifUploadDialog(final Uri selectedVideo, final String thumbnail, final String size) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_upload_video);
        dialog.setTitle("Add GIF'S");
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        // Only Add or Cancel can close the dialog.
        dialog.setCancelable(false);

        final VideoView videoView = dialog.findViewById(R.id.videoView);
        // Preview errors are logged and swallowed, so the dialog still opens and the upload can go
        // ahead without a working preview.
        try {
            videoView.setVideoURI(selectedVideo);
            // Loop the preview
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    videoView.start();
                }
            });
            videoView.start();

        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage(), e);
        }
        dialog.show();
        Button btnAdd = dialog.findViewById(R.id.fbtnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mprogressDialog.setMessage("Loading...");
                mprogressDialog.setCancelable(false);
                mprogressDialog.show();

                // The storage path is Gif/ plus the last segment of the picked URI, so two picks
                // with the same last segment map to one storage path.
                StorageReference filepath = storageReference.child("Gif").child(selectedVideo.getLastPathSegment());
                filepath.putFile(selectedVideo).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // The annotation silences the lint warning on reading the download URL
                        // from the snapshot.
                        @SuppressWarnings("VisibleForTests")
                        Uri downloadUrl = taskSnapshot.getDownloadUrl();

                        // The database key is made only after the upload succeeds, so a failed
                        // upload leaves no record behind.
                        String Key = databaseReference.push().getKey();

                        GifAndVideoListModel model = new GifAndVideoListModel(Key,
                                downloadUrl.toString(),
                                more.currentDateAndTime(),
                                AppConstant.NOT_APPROVED,
                                more.androidID(), thumbnail, size);

                        // The record holds the download URL, the date, the NOT_APPROVED status,
                        // the device ID, the thumbnail string and the size label.
                        databaseReference.child(Key).setValue(model);

                        Toast.makeText(mprogressDialog.getContext(), "After Reviewing your Data we will show to All...", Toast.LENGTH_SHORT).show();
                        mprogressDialog.dismiss();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        mprogressDialog.dismiss();
                        Toast.makeText(mprogressDialog.getContext(), "Upload Failed", Toast.LENGTH_SHORT).show();
                    }
                });
                // The form closes as soon as the upload starts; the progress dialog stays up until
                // the success or failure callback dismisses it.
                dialog.dismiss();
            }
        });
        Button btnCancel = dialog.findViewById(R.id.fbtnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that this fragment's menu items are created and routed to it.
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

        if (id == R.id.action_add_image) {

            if (CheckNetwork.isInternetAvailable(getActivity())) {
                // Picks from external video media; the result comes back through onActivityResult
                // tagged with GALLERY_REQUEST.
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, GALLERY_REQUEST);
            } else {
                more.alertMessage(getActivity(), "   No Internet Connection   ");
            }

            return true;
        }

        if (id == R.id.action_rateme) {
            more.openRateMeDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

/*
 * Plays videos full screen while stepping through a list built by Utils: either recent or saved
 * video files, chosen by the PAGENAME extra, starting at the POSITION index. Three fields hold the
 * shared state: videoarray, position and filePath. Every navigation path (next, previous, delete
 * and auto-advance on completion) updates filePath, and usually position, before calling
 * playVideo. playVideo shows the file's modified date, size and 1-based index, then starts
 * playback with a completion listener that moves to the next item or closes the screen at the end
 * of the list. Playback pauses and resumes with the activity, and the path and playback offset are
 * restored after recreation.
 */
package codes.by.vijay.chatassistant.Activity;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import codes.by.vijay.chatassistant.Helper.GetDateAndTime;
import codes.by.vijay.chatassistant.Helper.Utils;
import codes.by.vijay.chatassistant.Models.FileObjects;
import codes.by.vijay.chatassistant.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends AppCompatActivity {
    
    private String TAG = VideoActivity.class.getSimpleName();

    private VideoView videoView;
    private TextView txt_position, txt_FileModifiedDate, txt_FileSize;

    /**
     * position indexes into this list and filePath holds the path of the current entry; navigation
     * code updates both before calling playVideo.
     */
    private List<FileObjects> videoarray;
    private String filePath;

    private int position;

    private Utils utils;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_view_video);

        videoarray = new ArrayList<>();

        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        // Capturing the element id's from xml
        ImageView img_whatsapp = findViewById(R.id.img_whatsapp);
        ImageView img_facebook = findViewById(R.id.img_facebook);
        TextView txt_BackArrow = findViewById(R.id.txt_BackArrow);
        TextView txtPrevious = findViewById(R.id.txtPrevious);
        TextView txtNext = findViewById(R.id.txtNext);
        ImageView img_SaveFile = findViewById(R.id.img_SaveFile);
        ImageView img_DeleteFile = findViewById(R.id.img_DeleteFile);
        ImageView img_ShareFile = findViewById(R.id.img_ShareFile);

        txt_FileModifiedDate = findViewById(R.id.txt_FileModifiedDate);
        txt_FileSize = findViewById(R.id.txt_FileSize);
        txt_position = findViewById(R.id.txt_position);
        videoView = findViewById(R.id.videoView);

        utils = new Utils(VideoActivity.this);

        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        txt_BackArrow.setTypeface(font);
        txtPrevious.setTypeface(font);
        txtNext.setTypeface(font);

        if (getIntent().getExtras() != null) {
            // Falls back to index 0 when the extra is missing.
            position = getIntent().getIntExtra("POSITION", 0);

            // Video Array based on page name
            if (getIntent().getStringExtra("PAGENAME").equals("RecentVideoGridFragment")) {
                videoarray = utils.getRecentVideoFiles();
            } else {
                videoarray = utils.getSavedVideoFiles();
                img_SaveFile.setVisibility(View.GONE);
            }

            // A position outside the list, as when files were removed before opening, makes get
            // throw; with nothing to play the player closes, as running off the end does.
            try {
                filePath = videoarray.get(position).FilePath;
                Log.d(TAG, "receive position " + position);
                Log.d(TAG, "position based videopath " + filePath);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
                return;
            }

            // The counter is 1-based: for example, position 2 in a list of 5 shows "3/5".
            String positionText = (position + 1) + "/" + videoarray.size();
            txt_position.setText(positionText);
        }


        playVideo(filePath);

        // Click Listeners
        txt_BackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        img_SaveFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File files = new File(filePath);
                // The file is passed to Utils.copyFile as its parent directory and its name,
                // together with the "Video" argument.
                utils.copyFile(files.getParent(), files.getName(), "Video");
            }
        });

        img_DeleteFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is paused while the dialog is open; choosing No resumes it with start.
                videoView.pause();

                // Delete Confirmation Dialog Box
                new AlertDialog.Builder(VideoActivity.this)
                        .setMessage("Are you sure want to delete?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                                // After the file is deleted, its entry is removed from the list,
                                // and the entry that shifts into the same index becomes the
                                // current video; when it was the last one, the player closes
                                // as running off the end does in OnNextVideoClicked.
                                utils.deleteFile(filePath);
                                for (int j = 0; j < videoarray.size(); j++) {
                                    if (videoarray.get(j).getFilePath().equalsIgnoreCase(filePath)) {
                                        videoarray.remove(j);
                                        if (j == videoarray.size()) {
                                            onBackPressed();
                                            break;
                                        }
                                        filePath = videoarray.get(j).FilePath;
                                        playVideo(filePath);
                                    }
                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, close the dialog box and resume playback
                                dialog.dismiss();
                                videoView.start();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

            }
        });


        img_ShareFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.shareFile(filePath);
            }
        });

        img_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If the WhatsApp share throws, the code falls back to the general
                    // Utils.shareFile share.
                    utils.shareToWhatsapp(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    utils.shareFile(filePath);
                }
            }
        });

        img_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uses the same fallback as the WhatsApp button: any exception leads to
                    // Utils.shareFile.
                    utils.shareToFacebook(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    utils.shareFile(filePath);
                }
            }
        });
    }

    // Video Player
    private void playVideo(String videoPath) {

        // Get the File Object and Print ModifiedDate
        File file = new File(this.filePath);
        // The date, size and counter are read from the filePath field, not the videoPath
        // parameter; every caller in this class passes that field, so both refer to the same file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // lastModified returns milliseconds since the epoch; the value is formatted as text here
        // and then passed to GetDateAndTime.getTimeStamp for display.
        String lastModDate = sdf.format(file.lastModified());
        txt_FileModifiedDate.setText(GetDateAndTime.getTimeStamp(lastModDate));

        // file.length is the size in bytes, which Utils.readableFileSize turns into display text.
        String size = Utils.readableFileSize(file.length());
        txt_FileSize.setText(size);

        // Showing the position of the current file
        for (int i = 0; i < videoarray.size(); i++) {
            if (videoarray.get(i).getFilePath().equalsIgnoreCase(this.filePath)) {
                String positionText = (i + 1) + "/" + videoarray.size();
                txt_position.setText(positionText);
                break;
            }
        }

        try {
            // Creating the Media Controller for Forward,Backward,Pause and Start playing
            MediaController mediaController = new MediaController(VideoActivity.this);

            videoView.setVideoURI(Uri.parse(videoPath));

            // Auto-advance example: with 5 items and position 4, the counter becomes 5, which is
            // not below 5, so the activity closes through onBackPressed. Any exception while
            // advancing also closes it.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Auto Play Code
                   try {
                        position++;

                        if (position < videoarray.size()) {
                            filePath = videoarray.get(position).FilePath;
                            playVideo(filePath);
                            Log.d(TAG, videoarray.get(position).FilePath);
                        } else {
                            onBackPressed();
                        }
                   } catch (Exception e) {
                       e.printStackTrace();
                       onBackPressed();
                   }
                }
            });

            videoView.setMediaController(mediaController);
            videoView.start();

        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage(), e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes follow the activity lifecycle, so playback stops while the screen is
        // not in the foreground.
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The playback offset is stored as a boxed Integer through putSerializable;
        // onRestoreInstanceState reads it back as a String and parses it into an int.
        outState.putInt("POSITION", position);
        outState.putSerializable("FILEPATH", filePath);
        outState.putSerializable("DATA", videoView.getCurrentPosition());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate has rebuilt videoarray from the same intent, so only the index,
        // path and offset need restoring.
        position = savedInstanceState.getInt("POSITION");
        filePath = String.valueOf(savedInstanceState.getSerializable("FILEPATH"));
        String data = String.valueOf(savedInstanceState.getSerializable("DATA"));

        // playVideo starts the video from the beginning, so seekTo must come afterwards to jump
        // back to the saved offset in milliseconds.
        playVideo(filePath);

        int stopPosition = Integer.parseInt(data);
        videoView.seekTo(stopPosition);
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has finished the activity, so it sets the exit
        // animation, the mirror of the one set in onCreate.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    public void OnNextVideoClicked(View v) {
        try {
            // Advancing past the last item closes the player instead of wrapping around; any
            // exception from the lookup also closes it.
            position++;

            if (position < videoarray.size()) {
                filePath = videoarray.get(position).FilePath;
                playVideo(filePath);
            } else {
                onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onBackPressed();
        }
    }

    public void OnPreviousVideoClicked(View v) {
        try {
            // Any exception from the lookup at the new index is caught and closes the player, the
            // same way that running off the end does in OnNextVideoClicked.
            position--;

            if (position < videoarray.size()) {
                filePath = videoarray.get(position).FilePath;
                playVideo(filePath);
            } else {
                onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onBackPressed();
        }

    }
}

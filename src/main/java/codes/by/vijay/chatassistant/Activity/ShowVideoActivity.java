/*
 * Plays the videos of the static list held by TrendingVideoFragment in a VideoView, starting at
 * the index passed in the "POSITION" extra. playVideo is the one path for showing an item: it
 * updates the counter, date and size labels and streams the URL. On completion it advances
 * position and calls itself for the next item, closing the screen after the last one. The next and
 * previous handlers move the same position field. The save, share, WhatsApp and Facebook buttons
 * act on whatever item that field points to, using a local .mp4 named by unique ID or, after
 * pausing playback, starting a DownloadFileFromURL task. Position, URL and playback time are
 * carried across recreation through the saved-instance bundle.
 */
package codes.by.vijay.chatassistant.Activity;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import codes.by.vijay.chatassistant.Fragments.TrendingVideoFragment;
import codes.by.vijay.chatassistant.Helper.CheckNetwork;
import codes.by.vijay.chatassistant.Helper.DownloadFileFromURL;
import codes.by.vijay.chatassistant.Helper.More;
import codes.by.vijay.chatassistant.Helper.Utils;
import codes.by.vijay.chatassistant.Models.GifAndVideoListModel;
import codes.by.vijay.chatassistant.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowVideoActivity extends AppCompatActivity {
    private String TAG = ShowVideoActivity.class.getSimpleName();
    private VideoView videoView;
    /**
     * URL of the video now playing; playVideo matches list entries against this field, so it has
     * to be set before each call.
     */
    private String filePath;
    private TextView txt_FileModifiedDate, txt_FileSize, txt_position;
    private ProgressBar progressBar;
    /**
     * Starts empty so size() works before intent data arrives; onCreate then points it at the
     * fragment's list object itself, not a copy.
     */
    private List<GifAndVideoListModel> videoList = new ArrayList<>();
    /**
     * Index shared by playback, the labels and every button; completion, next and previous change
     * it, and when it leaves the list's range those paths close the screen.
     */
    private int position;
    private Utils utils;
    private More more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the fullscreen flag is set here, before setContentView; unlike the image screen, no
        // title feature is requested.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_show_video);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        final ImageView img_whatsapp = findViewById(R.id.img_whatsapp);
        final ImageView img_facebook = findViewById(R.id.img_facebook);
        final TextView txt_BackArrow = findViewById(R.id.txt_BackArrow);
        final TextView txtPrevious = findViewById(R.id.txtPrevious);
        final TextView txtNext = findViewById(R.id.txtNext);
        final ImageView img_SaveFile = findViewById(R.id.img_SaveFile);
        final ImageView img_ShareFile = findViewById(R.id.img_ShareFile);
        txt_FileModifiedDate = findViewById(R.id.txt_FileModifiedDate);
        txt_FileSize = findViewById(R.id.txt_FileSize);
        txt_position = findViewById(R.id.txt_position);
        videoView = findViewById(R.id.videoView);
        progressBar = findViewById(R.id.progressbar);


        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        txt_BackArrow.setTypeface(font);
        txtPrevious.setTypeface(font);
        txtNext.setTypeface(font);
        utils = new Utils(this);
        more = new More(this);

        if (getIntent().getExtras() != null) {
            // The key here is upper-case "POSITION", unlike the image screen's "position"; a
            // missing extra gives 0.
            position = getIntent().getIntExtra("POSITION", 0);
            videoList = TrendingVideoFragment.list;
            // An out-of-range index is caught and logged, leaving filePath null, while the counter
            // below is still set from position.
            try {
                filePath = videoList.get(position).getvideoURL();
                Log.d(TAG, "receive position " + position);
                Log.d(TAG, "position based videopath " + filePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The counter is 1-based, so index 2 of 10 reads "3/10"; playVideo may overwrite it
            // from a URL match.
            String order = (position + 1) + "/" + videoList.size();
            txt_position.setText(order);

        }
        // onResume, which follows onCreate, also calls start on the view, so the first video is
        // started from both places.
        playVideo(filePath);
        txt_BackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        img_SaveFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same path scheme as the image screen but with .mp4; for example, unique ID v7
                // gives <external storage>/ChatAssistant/v7.mp4.
                String path = Environment
                        .getExternalStorageDirectory()
                        + File.separator
                        + "ChatAssistant/"
                        + videoList.get(position).getUniqueID()
                        + ".mp4";
                File file = new File(path);
                if (file.exists()) {
                    Toast.makeText(ShowVideoActivity.this, "Already Exist", Toast.LENGTH_LONG).show();
                } else {
                    if (CheckNetwork.isInternetAvailable(ShowVideoActivity.this)) {
                        // Calling onPause here pauses the video view before the download is
                        // started.
                        onPause();
                        new DownloadFileFromURL(ShowVideoActivity.this, videoList.get(position).getUniqueID(), "SAVE", "download_video").execute(videoList.get(position).getvideoURL());
                    } else {
                        more.alertMessage(ShowVideoActivity.this, "   No Internet Connection   ");
                    }
                }
            }
        });
        img_ShareFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String path = Environment
                        .getExternalStorageDirectory()
                        + File.separator
                        + "ChatAssistant/"
                        + videoList.get(position).getUniqueID()
                        + ".mp4";
                File file = new File(path);
                if (file.exists()) {
                    // A cached copy is shared straight away without going online.
                    utils.shareFile(path);
                } else {
                    if (CheckNetwork.isInternetAvailable(ShowVideoActivity.this)) {
                        onPause();
                        new DownloadFileFromURL(ShowVideoActivity.this, videoList.get(position).getUniqueID(), "SHARE", "download_video").execute(videoList.get(position).getvideoURL());
                    } else {
                        more.alertMessage(ShowVideoActivity.this, "   No Internet Connection   ");
                    }
                }
            }
        });
        img_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String path = Environment
                        .getExternalStorageDirectory()
                        + File.separator
                        + "ChatAssistant/"
                        + videoList.get(position).getUniqueID()
                        + ".mp4";
                File file = new File(path);
                if (file.exists()) {
                    try {
                        // If the WhatsApp share throws for any reason, the generic share of the
                        // same file is used instead.
                        utils.shareToWhatsapp(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                        utils.shareFile(path);

                    }
                } else {
                    if (CheckNetwork.isInternetAvailable(ShowVideoActivity.this)) {
                        onPause();
                        new DownloadFileFromURL(ShowVideoActivity.this, videoList.get(position).getUniqueID(), "WHATSAPP", "download_video").execute(videoList.get(position).getvideoURL());
                    } else {
                        more.alertMessage(ShowVideoActivity.this, "   No Internet Connection   ");
                    }
                }


            }
        });
        img_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String path = Environment
                        .getExternalStorageDirectory()
                        + File.separator
                        + "ChatAssistant/"
                        + videoList.get(position).getUniqueID()
                        + ".mp4";
                File file = new File(path);
                if (file.exists()) {
                    try {
                        // Same fallback as WhatsApp: any exception from the Facebook share falls
                        // back to the generic share of the file.
                        utils.shareToFacebook(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                        utils.shareFile(path);

                    }
                } else {
                    if (CheckNetwork.isInternetAvailable(ShowVideoActivity.this)) {
                        onPause();
                        new DownloadFileFromURL(ShowVideoActivity.this, videoList.get(position).getUniqueID(), "FACEBOOK", "download_video").execute(videoList.get(position).getvideoURL());
                    } else {
                        more.alertMessage(ShowVideoActivity.this, "   No Internet Connection   ");
                    }
                }


            }
        });
    }

    /**
     * Without a network it only shows an alert, so the labels keep their old values. The loop
     * matches against the filePath field rather than the path argument; every caller passes
     * filePath, so the two agree.
     */
    private void playVideo(String path) {
        if (CheckNetwork.isInternetAvailable(this)) {
            for (int i = 0; i < videoList.size(); i++) {
                // The first case-insensitive URL match sets the counter, so if the same URL
                // appears twice the label shows the earlier index even when position points at the
                // later one.
                if (videoList.get(i).getvideoURL().equalsIgnoreCase(filePath)) {
                    int count = i + 1;
                    String order = count + "/" + videoList.size();
                    txt_position.setText(order);
                    break;
                }
            }
            // Date and size come from position, not from the URL match above.
            txt_FileModifiedDate.setText(videoList.get(position).getDate());
            txt_FileSize.setText(videoList.get(position).getSize());
            try {
                // Any exception from the player setup below is only logged and the screen stays
                // open with labels already updated.
                MediaController mediaController = new MediaController(this);
                videoView.setVideoURI(Uri.parse(path));
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            // Advances the shared position; with 5 videos, finishing index 4 makes
                            // it 5, which is not below 5, so the screen closes. Each onCompletion
                            // returns after playVideo sets up the next item, so the stack does not
                            // grow across videos.
                            position = position + 1;
                            if (position < videoList.size()) {
                                filePath = videoList.get(position).getvideoURL();
                                playVideo(filePath);
                                Log.d(TAG, videoList.get(position).getvideoURL());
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
                // start is called before the prepared listener is attached; the listener below
                // calls start again on the player once it is ready.
                videoView.start();
                // The spinner is hidden only in onVideoSizeChanged below, so a stream that never
                // reports a size keeps it visible.
                progressBar.setVisibility(View.VISIBLE);
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        // Each size report hides the spinner and calls start again.
                        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                            @Override
                            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                                progressBar.setVisibility(View.GONE);
                                mp.start();
                            }
                        });
                    }
                });

            } catch (Exception e) {
                Log.e(TAG, "error: " + e.getMessage(), e);

            }
        } else {
            more.alertMessage(this, "   No Internet Connection   ");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
    }

    /**
     * Saves the index, the URL and the playback offset in milliseconds; the offset is an Integer
     * stored through putSerializable.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("POSITION", position);
        outState.putSerializable("FILEPATH", filePath);
        outState.putSerializable("DATA", videoView.getCurrentPosition());
    }

    /**
     * Replays filePath and then jumps to the saved offset: a stored 15000 is read back as the
     * string "15000", parsed to 15000 and passed to seekTo in milliseconds. The labels come from
     * the restored position.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        position = savedInstanceState.getInt("POSITION");
        filePath = String.valueOf(savedInstanceState.getSerializable("FILEPATH"));
        String data = String.valueOf(savedInstanceState.getSerializable("DATA"));
        playVideo(filePath);
        int time = Integer.parseInt(data);
        videoView.seekTo(time);
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed() finishes the activity, and overridePendingTransition has to follow
        // the finish to replace the default exit animation.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Moves one item forward; past the last item, position equals the list size, the screen
     * closes, and position is left one past the end.
     */
    public void OnNextVideoClicked(View view) {
        try {
            position = position + 1;
            if (position < videoList.size()) {
                filePath = videoList.get(position).getvideoURL();
                playVideo(filePath);
            } else {
                onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onBackPressed();
        }
    }

    /**
     * Moving back from index 0 gives -1, which passes the size check but makes get throw; the
     * catch then closes the screen, so previous on the first video acts as back.
     */
    public void OnPreviousVideoClicked(View view) {
        try {
            position = position - 1;
            if (position < videoList.size()) {
                filePath = videoList.get(position).getvideoURL();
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

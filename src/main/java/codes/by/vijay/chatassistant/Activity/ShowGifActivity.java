/*
 * Shows the items of TrendingGifFragments.list full screen in a ViewPager, opening at the position
 * passed in the intent. Each page loops its video and shows a counter, the date and the size.
 * Save, share, WhatsApp and Facebook buttons work on a local copy at ChatAssistant/<uniqueID>.mp4
 * under external storage. If that file exists, it is used directly. If not, DownloadFileFromURL is
 * started with the item's unique ID and an action tag (SAVE, SHARE, WHATSAPP or FACEBOOK), after a
 * connection check.
 */
package codes.by.vijay.chatassistant.Activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import codes.by.vijay.chatassistant.Fragments.TrendingGifFragments;
import codes.by.vijay.chatassistant.Helper.CheckNetwork;
import codes.by.vijay.chatassistant.Helper.DownloadFileFromURL;
import codes.by.vijay.chatassistant.Helper.More;
import codes.by.vijay.chatassistant.Helper.Utils;
import codes.by.vijay.chatassistant.Models.GifAndVideoListModel;
import codes.by.vijay.chatassistant.R;

import java.io.File;
import java.util.List;

public class ShowGifActivity extends AppCompatActivity {

    private String TAG = ShowGifActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flag and the no-title feature are requested before setContentView,
        // because window features must be requested before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_show_image);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        ViewPager viewPager = findViewById(R.id.pager);

        // Stays 0 when there are no extras or the position key is missing, so the pager opens on
        // the first item.
        int position = 0;
        if (getIntent().getExtras() != null) {
            position = getIntent().getIntExtra("position", 0);

        }
        // The pager reads the list held statically by TrendingGifFragments, so it shows whatever
        // that list holds when this screen opens.
        FullScreenImageAdapter adapter = new FullScreenImageAdapter(ShowGifActivity.this,
                TrendingGifFragments.list);

        viewPager.setAdapter(adapter);

        viewPager.setCurrentItem(position);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    private class FullScreenImageAdapter extends PagerAdapter {
        /**
         * Taken once in the constructor and used only for the "n / total" label, while getCount
         * reads the list size each time it is called.
         */
        int totalCount;
        private Activity activity;
        private List<GifAndVideoListModel> animatedGifList;
        private LayoutInflater inflater;
        private Utils utils;
        private Typeface font;
        private More more;

        FullScreenImageAdapter(Activity activity, List<GifAndVideoListModel> animatedGifList) {
            this.activity = activity;
            this.animatedGifList = animatedGifList;
            // Icon font loaded from assets and applied to the back-arrow text view so that it
            // draws a glyph.
            font = Typeface.createFromAsset(this.activity.getAssets(), "fontawesome-webfont.ttf");
            this.totalCount = animatedGifList.size();
            more = new More(activity);
            utils = new Utils(activity);
        }

        @Override
        public int getCount() {
            return this.animatedGifList.size();
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page view as its key object, so matching a view
            // to its page is a plain identity check.
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Each page inflates its own layout, and every button below acts on the item at this
            // page's position.
            final View viewLayout = inflater.inflate(R.layout.activity_show_video_viewpage_surface, container,
                    false);

            final ImageView imgWhatsapp = viewLayout.findViewById(R.id.img_whatsapp);
            final ImageView imgFacebook = viewLayout.findViewById(R.id.img_facebook);
            final TextView txtBackArrow = viewLayout.findViewById(R.id.txt_BackArrow);
            final ImageView imgSaveFile = viewLayout.findViewById(R.id.img_SaveFile);
            final ImageView imgShareFile = viewLayout.findViewById(R.id.img_ShareFile);
            final VideoView videoView = viewLayout.findViewById(R.id.videoView);
            final ProgressBar progressBar = findViewById(R.id.progressbar);
            final TextView txtFileSize = viewLayout.findViewById(R.id.txt_FileSize);
            final TextView txtFileModifiedDate = viewLayout.findViewById(R.id.txt_FileModifiedDate);
            final TextView txtFileCount = viewLayout.findViewById(R.id.txt_FileCount);

            txtBackArrow.setTypeface(font);

            // Errors in parsing or setting the video are logged, and the page still gets its
            // labels and buttons.
            try {
                Uri video = Uri.parse(animatedGifList.get(position).getvideoURL());
                videoView.setVideoURI(video);
                // Restarting when playback completes makes the video loop, like a GIF.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        videoView.start();
                    }
                });

                // Called before the video is prepared; onPrepared starts it again once the player
                // is ready.
                videoView.start();
                // The spinner stays visible until the first video-size callback, which arrives
                // once the frame dimensions are known.
                progressBar.setVisibility(View.VISIBLE);
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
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

            // Position is zero-based, so the first of five items reads "1 / 5".
            txtFileCount.setText((position + 1) + " / " + totalCount);
            txtFileModifiedDate.setText(animatedGifList.get(position).getDate());
            txtFileSize.setText(animatedGifList.get(position).getSize());

            txtBackArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowGifActivity.this.onBackPressed();
                }
            });

            imgSaveFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For uniqueID abc the path ends in ChatAssistant/abc.mp4. If that file
                    // exists, only a toast is shown; otherwise a SAVE download starts when a
                    // connection is available.
                    String path = Environment.getExternalStorageDirectory() + File.separator + "ChatAssistant/" + animatedGifList.get(position).getUniqueID() + ".mp4";
                    File flie = new File(path);
                    if (flie.exists()) {
                        Toast.makeText(ShowGifActivity.this, "File Already Exist", Toast.LENGTH_LONG).show();
                    } else {
                        if (CheckNetwork.isInternetAvailable(ShowGifActivity.this)) {
                            new DownloadFileFromURL(ShowGifActivity.this, animatedGifList.get(position).getUniqueID(), "SAVE", "download_video").execute(animatedGifList.get(position).getvideoURL());
                        } else {
                            more.alertMessage(ShowGifActivity.this, "   No Internet Connection   ");
                        }
                    }
                }
            });

            imgShareFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A copy already saved under the same path is shared straight away; otherwise
                    // the SHARE tag is passed to the download along with the video URL.
                    String path = Environment.getExternalStorageDirectory() + File.separator + "ChatAssistant/" + animatedGifList.get(position).getUniqueID() + ".mp4";
                    File flie = new File(path);
                    if (flie.exists()){
                        utils.shareFile(path);
                    }else {
                        if (CheckNetwork.isInternetAvailable(ShowGifActivity.this)) {
                            ShowGifActivity.this.onPause();
                            new DownloadFileFromURL(ShowGifActivity.this, animatedGifList.get(position).getUniqueID(), "SHARE", "download_video").execute(animatedGifList.get(position).getvideoURL());
                        } else {
                            more.alertMessage(ShowGifActivity.this, "   No Internet Connection   ");
                        }
                    }
                }
            });

            imgWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String path = Environment.getExternalStorageDirectory() + File.separator + "ChatAssistant/" + animatedGifList.get(position).getUniqueID() + ".mp4";
                    File flie = new File(path);

                    if (flie.exists()) {

                        // If sharing to WhatsApp throws, the same file is offered through the
                        // generic share instead.
                        try {
                            utils.shareToWhatsapp(path);
                        } catch (Exception e) {
                            e.printStackTrace();
                            utils.shareFile(path);
                        }
                    } else {
                        if (CheckNetwork.isInternetAvailable(ShowGifActivity.this)) {
                            ShowGifActivity.this.onPause();
                            new DownloadFileFromURL(ShowGifActivity.this, animatedGifList.get(position).getUniqueID(), "WHATSAPP", "download_video").execute(animatedGifList.get(position).getvideoURL());
                        } else {
                            more.alertMessage(ShowGifActivity.this, "   No Internet Connection   ");
                        }
                    }
                }
            });

            imgFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String path = Environment.getExternalStorageDirectory() + File.separator + "ChatAssistant/" + animatedGifList.get(position).getUniqueID() + ".mp4";
                    File flie = new File(path);

                    if (flie.exists()) {

                        // If sharing to Facebook throws, the code falls back to the generic share
                        // of the same file.
                        try {
                            utils.shareToFacebook(path);
                        } catch (Exception e) {
                            e.printStackTrace();
                            utils.shareFile(path);
                        }
                    } else {
                        if (CheckNetwork.isInternetAvailable(ShowGifActivity.this)) {
                            ShowGifActivity.this.onPause();
                            new DownloadFileFromURL(ShowGifActivity.this, animatedGifList.get(position).getUniqueID(), "FACEBOOK", "download_video").execute(animatedGifList.get(position).getvideoURL());
                        } else {
                            more.alertMessage(ShowGifActivity.this, "   No Internet Connection   ");
                        }
                    }
                }
            });

            // The page must be added to the container before it is returned as the page's key
            // object.
            container.addView(viewLayout);

            return viewLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view when the pager drops the page at this position.
            container.removeView((RelativeLayout) object);

        }

    }

}

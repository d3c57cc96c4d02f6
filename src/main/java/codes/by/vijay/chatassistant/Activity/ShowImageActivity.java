/*
 * Shows a swipeable full-screen gallery of the images in the static list held by
 * ImageListActivity, opening on the index passed in the "position" extra. Each page is built by
 * the inner pager adapter, which loads the image from its URL with Picasso and wires four buttons
 * to it. The save, share, WhatsApp and Facebook buttons all first look for a local copy named
 * after the item's unique ID under ChatAssistant on external storage. If that copy exists they act
 * on it. Otherwise, when a network is available, they hand the ID, an action tag and the image URL
 * to DownloadFileFromURL.
 */
package codes.by.vijay.chatassistant.Activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import codes.by.vijay.chatassistant.Helper.CheckNetwork;
import codes.by.vijay.chatassistant.Helper.DownloadFileFromURL;
import codes.by.vijay.chatassistant.Helper.More;
import codes.by.vijay.chatassistant.Helper.TouchImageView;
import codes.by.vijay.chatassistant.Helper.Utils;
import codes.by.vijay.chatassistant.Models.ImageListModel;
import codes.by.vijay.chatassistant.R;

import com.ToxicBakery.viewpager.transforms.ScaleInOutTransformer;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Entry point of the gallery; it slides in with a left transition and, on back, out with the
 * mirrored right one.
 */
public class ShowImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes come before setContentView, because requestWindowFeature throws once
        // content has been added, so they cannot move below the layout call.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_image);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        ViewPager viewPager = findViewById(R.id.pager);
        // Defaults to the first image when the activity is started without extras or without a
        // "position" int.
        int position = 0;
        if (getIntent().getExtras() != null) {
            position = getIntent().getIntExtra("position", 0);

        }
        // The adapter keeps the very list object from ImageListActivity, not a copy; ViewPager
        // expects the count to change only after notifyDataSetChanged, so that list must not grow
        // or shrink while this screen is open.
        viewPager.setAdapter(new FullScreenImageAdapter(this,
                ImageListActivity.list));
        viewPager.setPageTransformer(true, new ScaleInOutTransformer());
        // Runs after setAdapter, because before that the pager has no pages to jump to.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed() finishes the activity, and overridePendingTransition has to follow
        // the finish to replace the default exit animation.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Builds one page per list item; the page's root view serves as its own key, which
     * isViewFromObject compares by identity and destroyItem removes.
     */
    private class FullScreenImageAdapter extends PagerAdapter {

        private Activity _activity;
        private List<ImageListModel> _imagePaths;
        private LayoutInflater inflater;
        /**
         * Captured once in the constructor and used only for the "n / m" counter, while getCount
         * reads the list size live.
         */
        int imageCount;
        private Utils utils;
        private More more;
        private Typeface font;


        // constructor
        FullScreenImageAdapter(Activity activity,
                               List<ImageListModel> imagePaths) {
            this._activity = activity;
            this._imagePaths = imagePaths;
            // The icon font asset is loaded once here and reused for every page's back-arrow
            // glyph.
            font = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
            imageCount = imagePaths.size();
            utils = new Utils(activity);
            more = new More(activity);
        }

        @Override
        public int getCount() {
            return this._imagePaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Inflates a fresh page, fills it, attaches listeners and adds it to the container; the
         * returned view is the key the pager passes back to isViewFromObject and destroyItem.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            inflater = (LayoutInflater) _activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // attachToRoot is false so the inflater does not attach the page; it is attached once,
            // by the addView call at the end of this method.
            View viewLayout = inflater.inflate(R.layout.activity_show_image_viewpage_surface, container,
                    false);


            final ImageView img_whatsapp = viewLayout.findViewById(R.id.img_whatsapp);
            final ImageView img_facebook = viewLayout.findViewById(R.id.img_facebook);
            final TextView txt_BackArrow = viewLayout.findViewById(R.id.txt_BackArrow);
            final ImageView img_SaveFile = viewLayout.findViewById(R.id.img_SaveFile);
            final ImageView img_ShareFile = viewLayout.findViewById(R.id.img_ShareFile);
            final TouchImageView imgDisplay = viewLayout.findViewById(R.id.imgDisplay);
            final TextView txt_FileModifiedDate = viewLayout.findViewById(R.id.txt_FileModifiedDate);
            final TextView txt_FileCount = viewLayout.findViewById(R.id.txt_FileCount);
            txt_BackArrow.setTypeface(font);

            // Picasso loads asynchronously: the dark transparent drawable shows until the image
            // arrives, and R.drawable.error replaces it if loading fails.
            Picasso.with(ShowImageActivity.this)
                    .load(_imagePaths.get(position).getImageURL())
                    .placeholder(android.R.drawable.screen_background_dark_transparent)
                    .error(R.drawable.error).into(imgDisplay);

            // The counter is 1-based, so position 0 of 12 items reads "1 / 12".
            txt_FileCount.setText((position + 1) + " / " + imageCount);
            txt_FileModifiedDate.setText(_imagePaths.get(position).getDate());

            // position is final and captured by every listener, so each page's buttons act on the
            // item that page shows rather than on whatever page is current.
            txt_BackArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            img_SaveFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Local copy path; for example, unique ID abc123 gives <external
                    // storage>/ChatAssistant/abc123.jpg. The same path is rebuilt in all four
                    // listeners, so save and share agree on where a file lives.
                    String path = Environment
                            .getExternalStorageDirectory()
                            + File.separator
                            + "ChatAssistant/"
                            + _imagePaths.get(position).getUniqueID()
                            + ".jpg";
                    File file = new File(path);
                    // Only the file's presence is checked, not its size or contents, before it is
                    // reported as already saved.
                    if (file.exists()) {
                        Toast.makeText(ShowImageActivity.this, "Already Exist", Toast.LENGTH_LONG).show();
                    } else {
                        if (CheckNetwork.isInternetAvailable(ShowImageActivity.this)) {
                            // A download starts only with a network; the ID and the "SAVE" tag go
                            // to DownloadFileFromURL and the image URL to execute, and what
                            // happens to the file afterwards is decided by that class.
                            new DownloadFileFromURL(ShowImageActivity.this, _imagePaths.get(position).getUniqueID(), "SAVE", "download_image").execute(_imagePaths.get(position).getImageURL());
                        } else {
                            more.alertMessage(ShowImageActivity.this, "   No Internet Connection   ");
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
                            + _imagePaths.get(position).getUniqueID()
                            + ".jpg";
                    File file = new File(path);
                    if (file.exists()) {
                        // A cached copy is shared straight away without going online.
                        utils.shareFile(path);
                    } else {
                        if (CheckNetwork.isInternetAvailable(ShowImageActivity.this)) {
                            new DownloadFileFromURL(ShowImageActivity.this, _imagePaths.get(position).getUniqueID(), "SHARE", "download_image").execute(_imagePaths.get(position).getImageURL());
                        } else {
                            more.alertMessage(ShowImageActivity.this, "   No Internet Connection   ");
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
                            + _imagePaths.get(position).getUniqueID()
                            + ".jpg";
                    File file = new File(path);
                    if (file.exists()) {
                        // If the WhatsApp share throws for any reason, the generic share of the
                        // same file is used instead.
                        try {
                            utils.shareToWhatsapp(path);
                        } catch (Exception e) {
                            e.printStackTrace();
                            utils.shareFile(path);

                        }
                    } else {
                        if (CheckNetwork.isInternetAvailable(ShowImageActivity.this)) {
                            new DownloadFileFromURL(ShowImageActivity.this, _imagePaths.get(position).getUniqueID(), "WHATSAPP", "download_image").execute(_imagePaths.get(position).getImageURL());
                        } else {
                            more.alertMessage(ShowImageActivity.this, "   No Internet Connection   ");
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
                            + _imagePaths.get(position).getUniqueID()
                            + ".jpg";
                    File file = new File(path);
                    if (file.exists()) {
                        // Same fallback as WhatsApp: any exception from the Facebook share falls
                        // back to the generic share of the file.
                        try {
                            utils.shareToFacebook(path);
                        } catch (Exception e) {
                            e.printStackTrace();
                            utils.shareFile(path);

                        }
                    } else {
                        if (CheckNetwork.isInternetAvailable(ShowImageActivity.this)) {
                            new DownloadFileFromURL(ShowImageActivity.this, _imagePaths.get(position).getUniqueID(), "FACEBOOK", "download_image").execute(_imagePaths.get(position).getImageURL());
                        } else {
                            more.alertMessage(ShowImageActivity.this, "   No Internet Connection   ");
                        }
                    }


                }
            });
            container.addView(viewLayout);
            return viewLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the page layout's root to be a RelativeLayout; any other root type
            // throws ClassCastException here.
            container.removeView((RelativeLayout) object);
        }
    }
}

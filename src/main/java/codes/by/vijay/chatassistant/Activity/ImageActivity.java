/*
 * Shows image files full screen in a swipeable pager, starting at the index passed in the intent.
 * The PAGENAME extra chooses which list Utils supplies, recent or saved, and also decides whether
 * pages offer saving. The inner adapter builds each page with its file details and with save,
 * delete and share buttons that act through Utils on the file at that page's index. Deleting
 * relaunches this activity at the same index so the list is reloaded, or closes it when no image
 * remains.
 */
package codes.by.vijay.chatassistant.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import codes.by.vijay.chatassistant.Fragments.RecentImageGridFragment;
import codes.by.vijay.chatassistant.Helper.FullSizeImageAsync;
import codes.by.vijay.chatassistant.Helper.TouchImageView;
import codes.by.vijay.chatassistant.Helper.Utils;
import codes.by.vijay.chatassistant.Models.FileObjects;
import codes.by.vijay.chatassistant.R;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;

import java.io.File;
import java.util.List;

public class ImageActivity extends AppCompatActivity {

    private String TAG = ImageActivity.class.getSimpleName();
    /**
     * These view fields are reassigned each time the adapter builds a page. The pager also builds
     * pages beside the visible one, so the fields point at the latest page built, which is not
     * necessarily the page on screen.
     */
    TouchImageView imgDisplay;
    ImageView img_SaveFile, img_DeleteFile, img_ShareFile;
    TextView txt_FileModifiedDate;
    TextView txt_FileCount;
    /**
     * Path of the most recently built page; used only for logging.
     */
    private String strFilePath;
    /**
     * Index to open at, from the "position" extra, defaulting to 0.
     */
    private int position;
    TextView txt_FileSize;
    List<FileObjects> arrayList;
    /**
     * Name of the launching screen; it is compared with RecentImageGridFragment's simple name both
     * to pick the list and to decide whether the save button shows.
     */
    private String pageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView, so both window settings come
        // before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(codes.by.vijay.chatassistant.R.layout.activity_view_full_image);
        // Entry animation; onBackPressed plays the mirrored right animations on the way out.
        this.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        ViewPager viewPager = findViewById(R.id.pager);
        Utils utils = new Utils(getApplicationContext());
        Intent i = getIntent();
        if (getIntent().getExtras() != null) {
            position = i.getIntExtra("position", 0);

            pageName = getIntent().getStringExtra("PAGENAME");
            // This is a substring check: any page name containing the recent grid fragment's class
            // name loads recent images, and every other name loads saved ones.
            if (pageName.contains(RecentImageGridFragment.class.getSimpleName())) {
                arrayList = utils.getRecentImageFiles();
            } else {
                arrayList = utils.getSavedImageFiles();
            }
        }
        FullScreenImageAdapter adapter = new FullScreenImageAdapter(ImageActivity.this, arrayList);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new AccordionTransformer());

        // Set after the adapter is attached, so the index refers to the loaded list.
        viewPager.setCurrentItem(position);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Pages over the list handed in by the activity. That list is the same object as arrayList, so
     * removals made on delete show in both.
     */
    private class FullScreenImageAdapter extends PagerAdapter {


        private Activity _activity;
        private List<FileObjects> _imagePaths;
        private LayoutInflater inflater;
        /**
         * Taken once at construction; the page counter shows this total even if the list later
         * shrinks.
         */
        int imageCount;
        private Typeface font;

        // constructor
        FullScreenImageAdapter(Activity activity,
                               List<FileObjects> imagePaths) {
            this._activity = activity;
            this._imagePaths = imagePaths;
            // Font loaded from assets and applied to the back-arrow text.
            font = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
            imageCount = imagePaths.size();
            utils = new Utils(activity);
        }

        @Override
        public int getCount() {
            return this._imagePaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        private Utils utils;

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            inflater = (LayoutInflater) _activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewLayout = inflater.inflate(R.layout.recent_status_image_viewpage_surface, container,
                    false);

            ImageView imgWhatsapp = viewLayout.findViewById(R.id.img_whatsapp);
            ImageView imgFacebook = viewLayout.findViewById(R.id.img_facebook);

            TextView txtBackArrow = viewLayout.findViewById(R.id.txt_BackArrow);
            img_SaveFile = viewLayout.findViewById(R.id.img_SaveFile);
            img_DeleteFile = viewLayout.findViewById(R.id.img_DeleteFile);
            img_ShareFile = viewLayout.findViewById(R.id.img_ShareFile);
            imgDisplay = viewLayout.findViewById(R.id.imgDisplay);
            txt_FileModifiedDate = viewLayout.findViewById(R.id.txt_FileModifiedDate);
            txt_FileCount = viewLayout.findViewById(R.id.txt_FileCount);
            txt_FileSize = viewLayout.findViewById(R.id.txt_FileSize);

            // Saving is only offered for recent statuses
            if(!pageName.contains(RecentImageGridFragment.class.getSimpleName())){
                img_SaveFile.setVisibility(View.GONE);
            }
            txtBackArrow.setTypeface(font);
            // Loads the image off the main thread into this page's view.
            new FullSizeImageAsync(imgDisplay).execute(_imagePaths.get(position).FilePath);

            strFilePath = _imagePaths.get(position).FilePath;
            Log.d(TAG, "position" + " " + position + " " + ":" + " " + strFilePath);
            // The int addition happens before string concatenation, so index 0 of 5 shows "1 / 5".
            txt_FileCount.setText(position + 1 + " / " + imageCount);

            txt_FileModifiedDate.setText(_imagePaths.get(position).getFileModifiedDateTime());
            txt_FileSize.setText(_imagePaths.get(position).getFileSize());
            txtBackArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            img_SaveFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler uses the position captured for this page rather than the shared
                    // fields, so it copies this page's file even when those fields belong to
                    // another page.
                    File file = new File(_imagePaths.get(position).FilePath);
                    utils.copyFile(file.getParent(), file.getName(), "Image");
                    Log.d("adapter path: ", strFilePath);
                }
            });
            img_DeleteFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The relaunched activity rebuilds its list from Utils and reuses the same
                    // index. Example: deleting index 2 of 3 relaunches at 2 on a 2-item list,
                    // which ViewPager clamps to the last index. Deleting the only image leaves
                    // size 0, and the activity closes instead.
                    utils.deleteFile(_imagePaths.get(position).FilePath);
                    // remove the successfully deleted file
                    arrayList.remove(position);
                    if (arrayList.size() > 0) {
                        Intent intent = new Intent(_activity, ImageActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("PAGENAME", pageName);
                        startActivity(intent);
                        _activity.finish();
                    } else {
                        onBackPressed();
                    }
                }
            });

            img_ShareFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    utils.shareFile(_imagePaths.get(position).FilePath);
                }
            });

            imgWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // If the targeted share throws, the generic share of the same file is used
                        // instead.
                        utils.shareToWhatsapp(_imagePaths.get(position).FilePath);
                    } catch (Exception exe) {
                        exe.printStackTrace();
                        utils.shareFile(_imagePaths.get(position).FilePath);
                    }

                }
            });
            imgFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        utils.shareToFacebook(_imagePaths.get(position).FilePath);
                    } catch (Exception exe) {
                        exe.printStackTrace();
                        utils.shareFile(_imagePaths.get(position).FilePath);
                    }
                }
            });

            container.addView(viewLayout);

            return viewLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the root of the page layout to be a RelativeLayout.
            container.removeView((RelativeLayout) object);

        }
    }
}

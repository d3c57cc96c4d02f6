/*
 * Fills a grid with video thumbnails and opens ShowVideoActivity when a cell is tapped. getView
 * reuses cells through a ViewHolder kept in the view's tag. It turns each GifAndVideoListModel's
 * stored thumbnail string into a Bitmap through Converter. It also attaches a click listener that
 * checks connectivity before starting the activity with the cell index as the "POSITION" extra. A
 * second path reads a frame straight from a video: retriveVideoFrameFromVideo uses
 * MediaMetadataRetriever, and VideoThumbGetterAsync runs that off the UI thread and paints the
 * frame behind a play icon.
 */
package codes.by.vijay.chatassistant.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import codes.by.vijay.chatassistant.Activity.ShowVideoActivity;
import codes.by.vijay.chatassistant.Helper.CheckNetwork;
import codes.by.vijay.chatassistant.Helper.Converter;
import codes.by.vijay.chatassistant.Models.GifAndVideoListModel;
import codes.by.vijay.chatassistant.R;

import java.util.HashMap;
import java.util.List;

public class TrendingVideoGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity activity;
    private List<GifAndVideoListModel> list;

    public TrendingVideoGridAdapter(List<GifAndVideoListModel> list, Activity activity) {
        try {
            this.list = list;
            this.activity = activity;
            inflater = LayoutInflater.from(this.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the item id, so position 4 reports id 4.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means a new cell, which is inflated once and given a ViewHolder in
        // its tag. A recycled cell gets its holder back from that tag and skips both the inflate
        // and the lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.grid_view_video_list, parent, false);

            holder.imageView = convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every bind resets the scale type and image, so a recycled cell is redrawn for its new
        // position. The load placeholder is set first and then replaced by the converted bitmap.
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.imageView.setImageResource(R.drawable.load);
        Bitmap bitmap = Converter.StringToBitMap(list.get(position).getThumbnail());
        holder.imageView.setImageBitmap(bitmap);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the activity is not started and only a short toast appears.
                if (CheckNetwork.isInternetAvailable(activity)) {
                    Intent intent = new Intent(v.getContext(), ShowVideoActivity.class);
                    // Only the grid index travels in the intent; the model itself is not attached.
                    intent.putExtra("POSITION", position);
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, "   No Internet Connection   ", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView imageView;
    }

    /**
     * Opens videoPath with MediaMetadataRetriever and returns the frame from getFrameAtTime, which
     * picks a representative frame when no time is given. On API 14 and later the setDataSource
     * overload with a header map is used, here with an empty map; older releases use the
     * single-argument form. Any failure is printed and rethrown as a Throwable whose message ends
     * with the original message. The finally block releases the retriever on both the success and
     * the failure path.
     */
    private static Bitmap retriveVideoFrameFromVideo(String videoPath)
            throws Throwable {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            throw new Throwable(
                    "Exception in retriveVideoFrameFromVideo(String videoPath)"
                            + e.getMessage());
        } finally {
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }

    /**
     * Loads a video frame for one ImageView. doInBackground runs on a worker thread, and
     * onPostExecute runs on the UI thread, where the view may be changed.
     */
    private class VideoThumbGetterAsync extends AsyncTask<String, Integer, Bitmap> {
        private ImageView iv;

        VideoThumbGetterAsync(ImageView iv) {
            this.iv = iv;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                // On failure the error is printed and bitmap stays null, and that null is what
                // onPostExecute receives.
                bitmap = retriveVideoFrameFromVideo(params[0]);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // publishProgress(0) leads to onProgressUpdate, which only calls the superclass.
            publishProgress(0);
            return bitmap;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The frame becomes the view's background, and playbutton_black is then set as the
            // image, so the icon draws over the frame.
            BitmapDrawable ob = new BitmapDrawable(activity.getResources(), bitmap);
            iv.setBackgroundDrawable(ob);
            iv.setImageResource(R.drawable.playbutton_black);
        }
    }
}

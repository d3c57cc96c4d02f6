/*
 * Shows a grid of remote images and opens ShowImageActivity with the tapped position. Each cell is
 * loaded by Picasso from the model's image URL, with a loading placeholder and an error drawable.
 * Cells reuse the video-list layout and are recycled when the grid hands one back.
 */
package codes.by.vijay.chatassistant.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import codes.by.vijay.chatassistant.Activity.ShowImageActivity;
import codes.by.vijay.chatassistant.Models.ImageListModel;
import codes.by.vijay.chatassistant.R;

import com.squareup.picasso.Picasso;

import java.util.List;

public class TrendingImageGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity activity;
    private List<ImageListModel> list;

    public TrendingImageGridAdapter(List<ImageListModel> list, Activity activity) {
        this.list = list;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Only a missing cell is inflated; a recycled one is rebound in place, with its image view
        // looked up again below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_view_video_list, parent, false);
        }
        imageView = convertView.findViewById(R.id.imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Picasso loads asynchronously, so the placeholder shows until the image arrives, and a
        // failed load leaves the error drawable. A new load into a recycled ImageView replaces any
        // earlier pending request for it, so fast scrolling does not leave a stale image.
        Picasso.with(activity)
                .load(list.get(position).getImageURL())
                .placeholder(R.drawable.load)
                .error(R.drawable.error).into(imageView);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position travels with the intent; the image URL is not passed.
                Intent intent = new Intent(activity, ShowImageActivity.class);
                intent.putExtra("position", position);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}

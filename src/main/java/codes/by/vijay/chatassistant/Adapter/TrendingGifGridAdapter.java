/*
 * Reuses the video grid's cell building for GIF entries and changes only what a tap does. With a
 * network up, a tap opens ShowGifActivity with the tapped position as the "position" extra;
 * without one, it shows a short toast.
 */
package codes.by.vijay.chatassistant.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import codes.by.vijay.chatassistant.Activity.ShowGifActivity;
import codes.by.vijay.chatassistant.Helper.AppConstant;
import codes.by.vijay.chatassistant.Helper.CheckNetwork;
import codes.by.vijay.chatassistant.Models.GifAndVideoListModel;

import java.util.List;

/**
 * The video grid with the same thumbnails, but a tap opens ShowGifActivity.
 */
public class TrendingGifGridAdapter extends TrendingVideoGridAdapter {
    private Activity activity;

    public TrendingGifGridAdapter(List<GifAndVideoListModel> list, Activity activity) {
        super(list, activity);
        this.activity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The parent builds and binds the cell. setOnClickListener then replaces any listener the
        // parent left on it, so only this tap action runs.
        View view = super.getView(position, convertView, parent);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked when the cell is pressed, not when it is bound, so the
                // tap follows the current connection state.
                if (CheckNetwork.isInternetAvailable(activity)) {
                    Intent intent = new Intent(activity, ShowGifActivity.class);
                    intent.putExtra("position", position);
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, AppConstant.NO_INTERNET_CONNECTION, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
}

/*
 * Shows a grid of local media files and opens a viewer for the tapped one. onCreateView finds the
 * grid and creates the Utils helper. Each onResume then reloads the list from getFiles and
 * installs a fresh adapter, so files added or removed while the screen was away show up. The inner
 * adapter reads the fragment's current list and calls back into getThumbnail and openFile.
 */
package codes.by.vijay.chatassistant.Fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import codes.by.vijay.chatassistant.Activity.ImageActivity;
import codes.by.vijay.chatassistant.Helper.Utils;
import codes.by.vijay.chatassistant.Models.FileObjects;
import codes.by.vijay.chatassistant.R;

import java.util.List;

/**
 * Grid of the recent status images. The video and saved grids extend it and only override
 * getFiles, getThumbnail and openFile; the page name handed to the viewers is the class name.
 */
public class RecentImageGridFragment extends Fragment {
    /**
     * The helper is protected so that subclass getFiles overrides can query files through it. It
     * exists only after onCreateView has run.
     */
    protected Utils utils;
    private GridView gridView;
    private List<FileObjects> files;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_grid, container, false);
        gridView = view.findViewById(R.id.grid_view);
        utils = new Utils(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs after onCreateView, so gridView and utils are already set. A new adapter is
        // built on every resume instead of notifying the old one.
        files = getFiles();
        gridView.setAdapter(new FileGridAdapter());
    }

    protected List<FileObjects> getFiles() {
        return utils.getRecentImageFiles();
    }

    protected Bitmap getThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // An inSampleSize of 8 keeps one pixel in eight along each axis: a 1080 by 1920 photo
        // decodes as 135 by 240, one sixty-fourth of the memory. decodeFile returns null for an
        // unreadable file.
        options.inSampleSize = 8;
        return BitmapFactory.decodeFile(path, options);
    }

    protected void openFile(int position) {
        Intent intent = new Intent(getActivity(), ImageActivity.class);
        intent.putExtra("position", position);
        // The page name is the runtime class's simple name, so a subclass sends its own name, such
        // as SavedImageGridFragment.
        intent.putExtra("PAGENAME", getClass().getSimpleName());
        startActivity(intent);
    }

    private class FileGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.grid_view_video_list, parent, false);
            }
            ImageView imageView = convertView.findViewById(R.id.imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The thumbnail is decoded from the file on every bind; nothing is cached between
            // binds.
            imageView.setImageBitmap(getThumbnail(files.get(position).getFilePath()));
            // The listener is reset on every bind so that a recycled cell opens the position it
            // now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFile(position);
                }
            });
            return convertView;
        }
    }
}

/*
 * Turns the image grid into a video grid. Files come from the recent-video query, the platform
 * builds thumbnails from each video file, and a tap opens VideoActivity.
 */
package codes.by.vijay.chatassistant.Fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import codes.by.vijay.chatassistant.Activity.VideoActivity;
import codes.by.vijay.chatassistant.Models.FileObjects;

import java.util.List;

public class RecentVideoGridFragment extends RecentImageGridFragment {

    @Override
    protected List<FileObjects> getFiles() {
        return utils.getRecentVideoFiles();
    }

    @Override
    protected Bitmap getThumbnail(String path) {
        // MINI_KIND asks for a small frame. createVideoThumbnail returns null for a file it cannot
        // read, which leaves that cell blank.
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    @Override
    protected void openFile(int position) {
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        // The position goes under the upper-case key "POSITION", unlike the lower-case key given
        // to the image viewer.
        intent.putExtra("POSITION", position);
        intent.putExtra("PAGENAME", getClass().getSimpleName());
        startActivity(intent);
    }
}

/*
 * Saved videos, using the video grid's thumbnails and viewer but listing files from
 * getSavedVideoFiles.
 */
package codes.by.vijay.chatassistant.Fragments;

import codes.by.vijay.chatassistant.Models.FileObjects;

import java.util.List;

public class SavedVideoGridFragment extends RecentVideoGridFragment {

    @Override
    protected List<FileObjects> getFiles() {
        return utils.getSavedVideoFiles();
    }
}

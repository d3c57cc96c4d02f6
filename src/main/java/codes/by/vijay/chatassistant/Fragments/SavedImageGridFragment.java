/*
 * Saved images, with everything from the recent image grid except the file list, which comes from
 * getSavedImageFiles.
 */
package codes.by.vijay.chatassistant.Fragments;

import codes.by.vijay.chatassistant.Models.FileObjects;

import java.util.List;

public class SavedImageGridFragment extends RecentImageGridFragment {

    @Override
    protected List<FileObjects> getFiles() {
        return utils.getSavedImageFiles();
    }
}

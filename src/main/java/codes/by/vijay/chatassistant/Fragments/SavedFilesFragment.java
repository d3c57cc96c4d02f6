/*
 * Keeps the parent's two tabs and titles but supplies the saved image grid and the saved video
 * grid as pages, in that order.
 */
package codes.by.vijay.chatassistant.Fragments;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SavedFilesFragment extends RecentFilesFragment {

    @Override
    protected List<Fragment> getPages() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new SavedImageGridFragment());
        fragmentList.add(new SavedVideoGridFragment());
        return fragmentList;
    }
}

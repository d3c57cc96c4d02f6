/*
 * Builds a two-tab paged screen. getPages supplies the page fragments, PageAdapter serves them to
 * a ViewPager through the child fragment manager, and the tab strip is linked to the pager and
 * then given fixed titles. Subclasses change only what getPages returns.
 */
package codes.by.vijay.chatassistant.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import codes.by.vijay.chatassistant.Adapter.PageAdapter;
import codes.by.vijay.chatassistant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Two tabs, Images and Videos, over the WhatsApp statuses; SavedFilesFragment only swaps the pages.
 */
public class RecentFilesFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_files, container, false);
        ViewPager pager = view.findViewById(R.id.pager);
        TabLayout tabs = view.findViewById(R.id.tabs);
        // The child fragment manager is used because the pages live inside this fragment and must
        // follow its lifecycle.
        pager.setAdapter(new PageAdapter(getChildFragmentManager(), getPages()));
        tabs.setupWithViewPager(pager);
        // The titles are set after setupWithViewPager because linking rebuilds the tabs from the
        // adapter's page titles, which PageAdapter does not provide. getTabAt(1) needs getPages to
        // return at least two pages.
        tabs.getTabAt(0).setText(R.string.images);
        tabs.getTabAt(1).setText(R.string.videos);
        return view;
    }

    // The image page first, then the video page
    protected List<Fragment> getPages() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new RecentImageGridFragment());
        fragmentList.add(new RecentVideoGridFragment());
        return fragmentList;
    }
}

/*
 * Hosts the trending section: a ViewPager of five child fragments kept in step with a row of five
 * text tabs inside a horizontal scroll view, plus an overlay shown on the first launch.
 * onCreateView builds the pager before the tabs because the tab listener drives the pager. A swipe
 * calls onPageSelected, which moves the tab. A tab tap calls onTabChanged, which moves the pager
 * and scrolls the tab strip so the chosen tab sits in the middle. The tab titles and the fragment
 * list must stay in the same order, because both sides use the same index.
 */
package codes.by.vijay.chatassistant.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import codes.by.vijay.chatassistant.Adapter.PageAdapter;
import codes.by.vijay.chatassistant.R;

import com.ToxicBakery.viewpager.transforms.RotateUpTransformer;

import java.util.ArrayList;
import java.util.List;

public class TrendingBaseFragment extends Fragment implements
        ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {

    /**
     * Root of the inflated layout; onTabChanged finds the scroll view through it, so it must be
     * set before any tab event can arrive.
     */
    private View view;
    private ViewPager pager;
    private TabHost tabHost;
    private RelativeLayout topLevelLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.trending_base_fragment, container, false);

        initviewpager();
        initTabHost();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The overlay is found in the activity's layout, not this fragment's, and must be assigned
        // before isFirstTime runs, since that method changes its visibility.
        topLevelLayout = getActivity().findViewById(R.id.top_layout);
        // isFirstTime returns the stored flag, so true here means an earlier run and the overlay
        // is hidden; on the first run it returns false and the overlay stays visible.
        if (isFirstTime()) {
            topLevelLayout.setVisibility(View.INVISIBLE);
        }
    }

    // Shows the overlay on the first run and remembers that it was shown
    private boolean isFirstTime() {
        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        // A missing key reads as false, so a fresh install takes the branch below; the flag is
        // committed before the overlay is shown, so every later call reads true.
        boolean ranBefore = preferences.getBoolean("RanBefore", false);
        if (!ranBefore) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("RanBefore", true);
            editor.commit();
            topLevelLayout.setVisibility(View.VISIBLE);
            // Any touch on the overlay hides it; returning false leaves the event unconsumed by
            // this listener.
            topLevelLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    topLevelLayout.setVisibility(View.INVISIBLE);
                    return false;
                }
            });
        }
        return ranBefore;
    }

    private void initTabHost() {

        tabHost = view.findViewById(R.id.tabHost);
        tabHost.setup();
        // The order must match the fragment list in initviewpager: tab index i selects page i.
        String[] tablist = {"Dares", "Images", "Gif's", "Videos", "Quotes"};
        for (int i = 0; i < tablist.length; i++) {
            TabHost.TabSpec ts = tabHost.newTabSpec(tablist[i]);
            ts.setIndicator(tablist[i]);
            ts.setContent(new FakeContent(getActivity()));
            tabHost.addTab(ts);

        }

        // Registered only after all tabs are added, so adding the first tab does not run
        // onTabChanged while the strip has no measured size.
        tabHost.setOnTabChangedListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the tab fires onTabChanged, which asks the pager for the page it already
        // shows, so the two updates do not keep calling each other.
        tabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabChanged(String tabId) {
        int pos = tabHost.getCurrentTab();
        pager.setCurrentItem(pos);

        HorizontalScrollView hScrollView =
                view.findViewById(R.id.h_scrool_view);

        View tabView = tabHost.getCurrentTabView();

        // Centre the selected tab in the scroll view
        int scrollPos =
                tabView.getLeft()
                        - (hScrollView.getWidth() - tabView.getWidth()) / 2;
        // Example: tab left 300, strip width 400, tab width 100 gives 300 - (400 - 100) / 2 = 150;
        // for tabs near the start the result can be negative, and the scroll view keeps it within
        // its range.
        hScrollView.smoothScrollTo(scrollPos, 0);
    }

    private void initviewpager() {

        pager = view.findViewById(R.id.pager);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new TrendingDareFragment());
        fragmentList.add(new TrendingImageCategoryFragment());
        fragmentList.add(new TrendingGifFragments());
        fragmentList.add(new TrendingVideoFragment());
        fragmentList.add(new TrendingQuotesCategoryFragment());

        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        PageAdapter adapter = new PageAdapter(getChildFragmentManager(), fragmentList);
        pager.setAdapter(adapter);
        pager.setPageTransformer(true, new RotateUpTransformer());
        pager.setOnPageChangeListener(this);
    }

    // Empty tab content; the actual pages are shown by the ViewPager
    public class FakeContent implements TabHost.TabContentFactory {

        Context context;

        FakeContent(Context mcontext) {
            context = mcontext;
        }

        @Override
        public View createTabContent(String tag) {

            View fakeView = new View(context);
            fakeView.setMinimumHeight(0);
            return fakeView;
        }
    }

}

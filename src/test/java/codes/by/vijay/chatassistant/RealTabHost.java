package codes.by.vijay.chatassistant;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tabs in a list and adds no tab views, so the app's
 * TabHost (TrendingBaseFragment centres the chosen tab view) would not work as on a device. This
 * shadow implements no TabHost method, so the real TabHost runs; robolectric.properties registers it.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Likewise for the tab spec, whose indicator the shadow keeps to itself. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}

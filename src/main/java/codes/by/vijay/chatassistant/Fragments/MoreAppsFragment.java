/*
 * Lists other apps by the names in the more_apps_names array. A tap launches the chosen app if it
 * is installed, or otherwise opens its store page. The tapped position indexes both the package
 * array and the link array, so both must keep the same length and order as the names resource.
 */
package codes.by.vijay.chatassistant.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import codes.by.vijay.chatassistant.Helper.AppConstant;
import codes.by.vijay.chatassistant.R;

public class MoreAppsFragment extends Fragment {

    // Same order as R.array.more_apps_names
    private String[] packageNames = {AppConstant.ANTAKSHARI_PACKAGE_NAME,
            AppConstant.BMICALCULATOR_PACKAGE_NAME, AppConstant.TINYWORDPUZZLEGAME_PACKAGE_NAME};
    /**
     * These are fallback links, used only when the package at the same index has no launch intent.
     */
    private String[] playLinks = {AppConstant.ANTAKSHARI_GOOGLEPLAY_LINK,
            AppConstant.BMICALCULATOR_GOOGLEPLAY_LINK, AppConstant.TINYWORDPUZZLEGAME_GOOGLEPLAY_LINK};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_apps, container, false);
        ListView listView = view.findViewById(R.id.list_more_apps);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.more_apps_names)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity, and that null triggers the fallback. For example, a tap on
                // index 1 tries the second package and, failing that, opens the second link.
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(packageNames[i]);
                if (intent == null) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playLinks[i]));
                }
                startActivity(intent);
            }
        });
        return view;
    }
}

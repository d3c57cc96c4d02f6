/*
 * Shows the static about screen by inflating fragment_about_us without attaching it, because the
 * fragment framework adds the returned view to the container itself.
 */
package codes.by.vijay.chatassistant.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import codes.by.vijay.chatassistant.R;

public class AboutUsFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_us, container, false);
    }
}

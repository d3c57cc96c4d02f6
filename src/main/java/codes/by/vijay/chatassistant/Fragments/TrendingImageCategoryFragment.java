/*
 * Shows the image categories stored in the local database as a grid. onActivityCreated creates the
 * helpers and finds the grid through the activity. onResume then rebuilds the list from the "Image
 * Category" rows each time the fragment becomes visible. The same string is used as the local
 * filter and as the remote node name, and it is also passed to the grid adapter.
 */
package codes.by.vijay.chatassistant.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import codes.by.vijay.chatassistant.Activity.DashboardActivity;
import codes.by.vijay.chatassistant.Adapter.TrendingCategoryGridAdapter;
import codes.by.vijay.chatassistant.Database.CategoryDBManager;
import codes.by.vijay.chatassistant.Helper.More;
import codes.by.vijay.chatassistant.Models.CategoryModel;
import codes.by.vijay.chatassistant.R;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

public class TrendingImageCategoryFragment extends Fragment {

    private String TAG = TrendingImageCategoryFragment.class.getSimpleName();
    private TrendingCategoryGridAdapter adapter;
    DatabaseReference databaseReference;
    private ProgressDialog mprogressDialog;
    List<CategoryModel> list;
    private ImageView imgNoRecordFound;
    DashboardActivity dashboardActivity;
    More more;
    private CategoryDBManager categoryDBManager;
    private GridView gridView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_categroy, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dashboardActivity = new DashboardActivity();
        more = new More(getActivity());
        mprogressDialog = new ProgressDialog(getActivity());
        list = new ArrayList<>();
        databaseReference = FirebaseDatabase.getInstance().getReference("Image Category");
        categoryDBManager = new CategoryDBManager(getActivity());
        // The lookup goes through the activity's view tree, which contains this fragment's layout
        // once onActivityCreated runs.
        gridView = getActivity().findViewById(R.id.trending_image_category_grid_view);
        imgNoRecordFound = getActivity().findViewById(R.id.trending_image_category_not_found);

    }

    @Override
    public void onResume() {
        super.onResume();
        fetchOfflineRecord();
    }

    private void fetchOfflineRecord() {

        // Only name, icon and count are copied into the fresh models; the list is cleared only
        // when rows exist, so an empty table leaves the previous contents in place.
        if (categoryDBManager.fetchAllRecord("Image Category").size() > 0) {
            list.clear();
            for (CategoryModel categoryModel : categoryDBManager.fetchAllRecord("Image Category")) {
                CategoryModel model = new CategoryModel();
                model.setCategoryName(categoryModel.getCategoryName());
                model.setIcon(categoryModel.getIcon());
                model.setCount(categoryModel.getCount());
                list.add(model);
            }
        }

        // A new adapter is built on every resume, so the grid always shows the list exactly as
        // just rebuilt; an empty list gives an empty grid.
        adapter = new TrendingCategoryGridAdapter(list, getActivity(), "Image Category");
        gridView.setAdapter(adapter);
    }
}

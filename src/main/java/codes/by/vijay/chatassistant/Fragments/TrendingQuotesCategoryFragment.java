/*
 * Shows the quote categories from the local database in a grid that is refreshed each time the
 * fragment resumes. onActivityCreated sets up the database helper and finds the grid.
 * fetchOfflineRecord then reads the "Quote Category" rows, copies name, icon and count into new
 * models and hands them to a fresh grid adapter along with the same string.
 */
package codes.by.vijay.chatassistant.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import codes.by.vijay.chatassistant.Adapter.TrendingCategoryGridAdapter;
import codes.by.vijay.chatassistant.Database.CategoryDBManager;
import codes.by.vijay.chatassistant.Helper.More;
import codes.by.vijay.chatassistant.Models.CategoryModel;
import codes.by.vijay.chatassistant.R;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

public class TrendingQuotesCategoryFragment extends Fragment {

    private String TAG = TrendingQuotesCategoryFragment.class.getSimpleName();
    DatabaseReference databaseReference;
    List<CategoryModel> list;
    private ImageView imgNoRecordFound;
    More more;
    private CategoryDBManager categoryDBManager;
    private GridView gridView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quote_categroy, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        more = new More(getActivity());
        list = new ArrayList<>();
        databaseReference = FirebaseDatabase.getInstance().getReference("Quote Category");
        categoryDBManager = new CategoryDBManager(getActivity());
        // The lookup goes through the activity's view tree, which holds this fragment's inflated
        // layout by the time onActivityCreated runs.
        gridView = getActivity().findViewById(R.id.trending_quote_category_grid_view);
        imgNoRecordFound = getActivity().findViewById(R.id.trending_quote_category_not_found);

    }

    @Override
    public void onResume() {
        super.onResume();
        fetchOfflineRecord();
    }

    private void fetchOfflineRecord() {

        // The list is cleared and refilled only when rows exist; with none, the list left from the
        // last resume is shown again.
        if (categoryDBManager.fetchAllRecord("Quote Category").size() > 0) {
            list.clear();
            for (CategoryModel categoryModel : categoryDBManager.fetchAllRecord("Quote Category")) {
                CategoryModel model = new CategoryModel();
                model.setCategoryName(categoryModel.getCategoryName());
                model.setIcon(categoryModel.getIcon());
                model.setCount(categoryModel.getCount());
                list.add(model);
            }
        }
        // The adapter gets the same category string that was used to read the rows, just as the
        // image category grid does.
        TrendingCategoryGridAdapter adapter = new TrendingCategoryGridAdapter(list, getActivity(), "Quote Category");
        gridView.setAdapter(adapter);
    }
}

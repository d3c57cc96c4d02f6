/*
 * Fills a grid with category cells and opens a list screen for the tapped category. Each cell
 * shows the stored icon bytes as a bitmap, the category name and its item count. The type string
 * given to the constructor decides on each tap whether the image list or the quote list opens, and
 * the category name goes to that screen as the CATEGORY_NAME extra. Cells are recycled through a
 * ViewHolder kept in the view's tag, so child views are looked up only when a cell is first
 * inflated.
 */
package codes.by.vijay.chatassistant.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import codes.by.vijay.chatassistant.Activity.ImageListActivity;
import codes.by.vijay.chatassistant.Activity.QuoteListActivity;
import codes.by.vijay.chatassistant.Helper.AppConstant;
import codes.by.vijay.chatassistant.Models.CategoryModel;
import codes.by.vijay.chatassistant.R;

import java.util.List;

public class TrendingCategoryGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity activity;
    private List<CategoryModel> list;
    private String type;

    public TrendingCategoryGridAdapter(List<CategoryModel> list, Activity activity, String type) {
        this.list = list;
        this.activity = activity;
        this.type = type;
        // The inflater is built once from the activity and reused for every new cell.
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled cell to reuse. The new cell's child views
        // are found once and stored in its tag, so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.grid_view_category_item, parent, false);
            holder.imgCategoryIcon = convertView.findViewById(R.id.imgCategoryIcon);
            holder.txtCategoryName = convertView.findViewById(R.id.txtCategoryName);
            holder.txtCategoryCount = convertView.findViewById(R.id.txtCategoryCount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CategoryModel model = list.get(position);
        byte[] icon = model.getIcon();
        // Clearing the image when the icon is null matters here: a recycled cell would otherwise
        // keep showing the previous category's icon.
        if (icon != null) {
            holder.imgCategoryIcon.setImageBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length));
        } else {
            holder.imgCategoryIcon.setImageDrawable(null);
        }
        holder.txtCategoryName.setText(model.getCategoryName());
        // The count goes through String.valueOf because setText with a bare int is read as a
        // string resource ID.
        holder.txtCategoryCount.setText(String.valueOf(model.getCount()));

        // The listener is set on every bind so that a recycled cell opens the category now bound
        // to it, not the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Comparing from the constant's side means a null type falls through to the quote
                // list instead of throwing.
                if (AppConstant.IMAGE_CATEGORY.equals(type)) {
                    intent = new Intent(activity, ImageListActivity.class);
                } else {
                    intent = new Intent(activity, QuoteListActivity.class);
                }
                intent.putExtra("CATEGORY_NAME", model.getCategoryName());
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView imgCategoryIcon;
        private TextView txtCategoryName, txtCategoryCount;
    }
}

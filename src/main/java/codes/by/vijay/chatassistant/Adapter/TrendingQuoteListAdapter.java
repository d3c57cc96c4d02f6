/*
 * Shows a scrolling list of quote texts, one row per QuoteListModel, with four icons per row that
 * each pass that quote's content to a different More method. The adapter keeps the caller's list
 * and one More instance built from the activity. RecyclerView calls onCreateViewHolder to inflate
 * item_quote_list rows, onBindViewHolder to fill and wire them, and getItemCount to learn how many
 * positions exist.
 */
package codes.by.vijay.chatassistant.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import codes.by.vijay.chatassistant.Helper.More;
import codes.by.vijay.chatassistant.Models.QuoteListModel;
import codes.by.vijay.chatassistant.R;

import java.util.List;

public class TrendingQuoteListAdapter extends RecyclerView.Adapter<TrendingQuoteListAdapter.ViewHolder> {
    private List<QuoteListModel> list;
    private Activity activity;
    private More more;

    public TrendingQuoteListAdapter(List<QuoteListModel> list, Activity activity) {
        this.list = list;
        this.activity = activity;
        // One More object is created here and shared by every row's click listeners, so a tap
        // never builds a new one.
        more = new More(activity);
    }

    /**
     * Holds only the inflated row, so the child views are looked up again with findViewById on
     * every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }
    }

    @Override
    public TrendingQuoteListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quote_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        TextView quoteContent = holder.view.findViewById(R.id.txtContent);
        ImageView img_Copy = holder.view.findViewById(R.id.img_Copy);
        ImageView img_Whatsapp = holder.view.findViewById(R.id.img_whatsapp);
        ImageView img_Facebook = holder.view.findViewById(R.id.img_facebook);
        ImageView img_ShareFile = holder.view.findViewById(R.id.img_ShareFile);

        quoteContent.setText(list.get(position).getContent());

        img_Copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more.CopyContentInClipboard(list.get(position).getContent());
            }
        });

        img_Whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more.shareQuoteToWhatsapp(list.get(position).getContent());
            }
        });

        img_Facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more.shareQuoteToFacebook(list.get(position).getContent());
            }
        });

        img_ShareFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more.ShareMyConent(list.get(position).getContent());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so the list must be non-null, and changes
        // to it show only after the adapter is notified.
        return list.size();
    }
}

/*
 * Binds dare entries into a RecyclerView, one row per dare with question and answer text plus
 * save, share and two app-specific share buttons. The answer's file extension splits dares into
 * file dares and text dares. For a file dare, every button starts a DownloadDareFiles task
 * carrying that button's operation, but only when a network is up and after the folder on external
 * storage exists. For a text dare, the question and answer are shared as text. One More helper,
 * built per adapter, shows the alerts and does the sharing.
 */
package codes.by.vijay.chatassistant.Adapter;

import android.app.Activity;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import codes.by.vijay.chatassistant.Helper.AppConstant;
import codes.by.vijay.chatassistant.Helper.CheckNetwork;
import codes.by.vijay.chatassistant.Helper.DownloadDareFiles;
import codes.by.vijay.chatassistant.Helper.More;
import codes.by.vijay.chatassistant.Models.DareListModel;
import codes.by.vijay.chatassistant.R;

import java.io.File;
import java.util.List;

public class TrendingDareListAdapter extends RecyclerView.Adapter<TrendingDareListAdapter.ViewHolder> {
    private List<DareListModel> list;
    private Activity activity;
    private More more;

    public TrendingDareListAdapter(List<DareListModel> list, Activity activity) {
        this.list = list;
        this.activity = activity;
        more = new More(activity);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }
    }

    @Override
    public TrendingDareListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dare_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Child views are looked up on every bind because the holder keeps only the row's root
        // view.
        TextView txtQuestion = holder.view.findViewById(R.id.txtQuestion);
        TextView txtAnswer = holder.view.findViewById(R.id.txtAnswer);
        ImageView img_SaveFile = holder.view.findViewById(R.id.img_SaveFile);
        ImageView img_ShareFile = holder.view.findViewById(R.id.img_ShareFile);
        ImageView img_Whatsapp = holder.view.findViewById(R.id.img_whatsapp);
        ImageView img_Facebook = holder.view.findViewById(R.id.img_facebook);

        DareListModel dare = list.get(position);
        txtQuestion.setText(dare.getQuestionText());
        txtAnswer.setText(dare.getAnswerText());

        // DOWNLOAD_IMAGE / DOWNLOAD_VIDEO when the answer links to a file, else null (a text dare)
        String downloadType = getDownloadType(dare.getAnswerText());
        // Text dares have nothing to save, so their save button is removed from the layout rather
        // than just hidden.
        img_SaveFile.setVisibility(downloadType != null ? View.VISIBLE : View.GONE);

        // Each button gets its own listener carrying the dare, its download type and the button's
        // operation, so one click handler serves all four buttons.
        img_SaveFile.setOnClickListener(dareClick(dare, downloadType, AppConstant.SAVE));
        img_ShareFile.setOnClickListener(dareClick(dare, downloadType, AppConstant.SHARE_TO_ALL));
        img_Whatsapp.setOnClickListener(dareClick(dare, downloadType, AppConstant.SHARE_TO_WHATSAPP));
        img_Facebook.setOnClickListener(dareClick(dare, downloadType, AppConstant.SHARE_TO_FACEBOOK));
    }

    /**
     * Takes everything after the last dot, lower-cased, as the extension. For example, "clip.MP4"
     * gives "mp4", which becomes DOWNLOAD_VIDEO if VIDEO_FILE_EXTN holds it and FILE_EXTN does
     * not, since image extensions are tested first. An answer with no dot is taken whole as its
     * own extension, and a null answer counts as a text dare.
     */
    private String getDownloadType(String answer) {
        if (answer == null) {
            return null;
        }
        String extension = answer.substring(answer.lastIndexOf('.') + 1).toLowerCase();
        if (AppConstant.FILE_EXTN.contains(extension)) {
            return AppConstant.DOWNLOAD_IMAGE;
        } else if (AppConstant.VIDEO_FILE_EXTN.contains(extension)) {
            return AppConstant.DOWNLOAD_VIDEO;
        }
        return null;
    }

    private View.OnClickListener dareClick(final DareListModel dare, final String downloadType, final String operation) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a file dare, every operation, a share included, goes through the download
                // task, which gets the dare's unique ID, the operation and the download type, with
                // the answer text as its input.
                if (downloadType != null) {
                    if (CheckNetwork.isInternetAvailable(activity)) {
                        // The folder is created before the task starts, so it already exists when
                        // DownloadDareFiles runs.
                        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstant.CA_DARE_FILES);
                        if (!folder.exists())
                            folder.mkdirs();
                        new DownloadDareFiles(activity, dare.getUniqueID(), operation, downloadType).execute(dare.getAnswerText());
                    } else {
                        // When offline, a file dare shows an alert and nothing is downloaded.
                        more.alertMessage(activity, AppConstant.NO_INTERNET_CONNECTION);
                    }
                    return;
                }
                // A text dare is shared as the question and answer on two lines. Any operation
                // other than the two app-specific shares, SHARE_TO_ALL for example, opens the
                // system share chooser.
                String text = dare.getQuestionText() + "\n" + dare.getAnswerText();
                switch (operation) {
                    case AppConstant.SHARE_TO_WHATSAPP:
                        more.shareQuoteToWhatsapp(text);
                        break;
                    case AppConstant.SHARE_TO_FACEBOOK:
                        more.shareQuoteToFacebook(text);
                        break;
                    default:
                        more.ShareMyConent(text);
                        break;
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}

/*
 * Shows dares stored in the local database in a vertical list, newest first, and lets the user
 * send a new dare to the remote "Dares" node to await approval. onActivityCreated creates the
 * helpers, wires the RecyclerView and loads the local rows once; nothing here refreshes the list
 * after that. The add item in the options menu checks connectivity first. It then opens a form
 * whose Add button writes the dare with a not-approved status. The list field is static, so every
 * instance shares it, and it is replaced each time onActivityCreated runs.
 */
package codes.by.vijay.chatassistant.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import codes.by.vijay.chatassistant.Adapter.TrendingDareListAdapter;
import codes.by.vijay.chatassistant.Database.DareDBManager;
import codes.by.vijay.chatassistant.Helper.AppConstant;
import codes.by.vijay.chatassistant.Helper.CheckNetwork;
import codes.by.vijay.chatassistant.Helper.More;
import codes.by.vijay.chatassistant.Models.DareListModel;
import codes.by.vijay.chatassistant.R;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrendingDareFragment extends Fragment {
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    public static List<DareListModel> list;
    DatabaseReference databaseReference;
    private String TAG = TrendingDareFragment.class.getSimpleName();
    private More more;
    private ProgressDialog mprogressDialog;
    private DareDBManager dareDBManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dare_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        more = new More(getActivity());
        mprogressDialog = new ProgressDialog(getActivity());
        dareDBManager=new DareDBManager(getActivity());
        list = new ArrayList<>();

        // New dares are written as children of this node, each under its own generated key.
        databaseReference = FirebaseDatabase.getInstance().getReference("Dares");
        // The lookup goes through the activity's whole view tree, which holds this fragment's
        // layout by the time onActivityCreated runs.
        mRecyclerView = getActivity().findViewById(R.id.recycle);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        OfflineDareContent();
    }

    private void OfflineDareContent() {

        // When the table is empty no adapter is set, so the list stays blank; otherwise each row
        // is copied field by field into a fresh model.
        if (dareDBManager.fetchAllRecord().size() > 0) {
            list.clear();
            for (DareListModel model : dareDBManager.fetchAllRecord()) {
                DareListModel DareModel = new DareListModel();
                DareModel.setQuestionText(model.getQuestionText());
                DareModel.setAnswerText(model.getAnswerText());
                DareModel.setStatus(model.getStatus());
                DareModel.setDate(model.getDate());
                DareModel.setUniqueID(model.getUniqueID());

                list.add(DareModel);
            }

            // Newest entries first
            Collections.reverse(list);
            mAdapter = new TrendingDareListAdapter(list, getActivity());
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    private void openDareUploadDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_upload_dare);
        dialog.setTitle("Add Dare Content");
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        // Back presses and outside touches do not close the form; only Add or Cancel do.
        dialog.setCancelable(false);
        dialog.show();

        Button btnAdd = dialog.findViewById(R.id.fbtnAdd);

        final EditText edtDareQuestion = dialog.findViewById(R.id.edtDareQuestion);
        final EditText edtDareAnswer = dialog.findViewById(R.id.edtDareAnswer);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mprogressDialog.setMessage("Loading...");
                mprogressDialog.setCancelable(false);
                mprogressDialog.show();

                final String QuestionText = edtDareQuestion.getText().toString();
                final String AnswerText = edtDareAnswer.getText().toString();

                // push().getKey() makes a unique child key on the client; nothing is stored under
                // it until setValue runs.
                final String Key = databaseReference.push().getKey();

                // Only the question is required; an empty answer is stored as an empty string.
                if (!QuestionText.isEmpty() && !QuestionText.equals("")) {

                    // The record carries the generated key, the current date, the NOT_APPROVED
                    // status and the device ID from More; two of the constructor's slots are
                    // passed as empty strings.
                    DareListModel dareListModel = new DareListModel(Key,
                            more.currentDateAndTime(), AppConstant.NOT_APPROVED,
                            more.androidID(), "",
                            QuestionText, "", AnswerText);

                    // The write is not awaited: the progress dialog and the form close right after
                    // it starts.
                    databaseReference.child(Key).setValue(dareListModel);
                    Toast.makeText(getActivity(), "After Reviewing your Dare Content, we will shown to All...", Toast.LENGTH_LONG).show();

                } else {
                    more.alertMessage(getActivity(), "Dare Content Should not be Empty");
                }

                mprogressDialog.dismiss();
                dialog.dismiss();
            }
        });
        Button btnCancel = dialog.findViewById(R.id.fbtnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_image, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // With no connection the alert is shown instead and the form never opens; either way the
        // item counts as handled.
        if (id == R.id.action_add_image) {

            if (CheckNetwork.isInternetAvailable(getActivity())) {
                openDareUploadDialog();
            } else {
                more.alertMessage(getActivity(), "   No Internet Connection   ");
            }
            return true;
        }

        if (id == R.id.action_rateme) {
            more.openRateMeDialog();
            return true;
        }

        // Other items get the default handling, which returns false unless the base class consumes
        // them.
        return super.onOptionsItemSelected(item);
    }

}

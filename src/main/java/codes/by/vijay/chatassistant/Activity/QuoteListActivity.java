/*
 * Lists the approved quotes of one category and lets the user submit new quote text, which is
 * saved as not approved. onCreate reads the category from the intent and points a Firebase
 * Realtime Database reference at Quotes/<category>. It attaches a value listener that refills the
 * static list and sets a new RecyclerView adapter on every change. The add menu item opens a
 * dialog that writes a new record under a push key. onDestroy removes the listener if one was
 * attached.
 */
package codes.by.vijay.chatassistant.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import codes.by.vijay.chatassistant.Adapter.TrendingQuoteListAdapter;
import codes.by.vijay.chatassistant.Helper.AppConstant;
import codes.by.vijay.chatassistant.Helper.CheckNetwork;
import codes.by.vijay.chatassistant.Helper.More;
import codes.by.vijay.chatassistant.Models.QuoteListModel;
import codes.by.vijay.chatassistant.R;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuoteListActivity extends AppCompatActivity {

    private static final String TAG = "QuoteListActivity";

    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView.Adapter mAdapter;

    DatabaseReference databaseReference;
    private ValueEventListener valueEventListener;
    private ProgressDialog mprogressDialog;
    RecyclerView mRecyclerView;
    /**
     * Replaced on each onCreate and refilled in place on every data change; each adapter built
     * here is given this same list.
     */
    public static List<QuoteListModel> list;

    private More more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_list);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        more = new More(this);
        mprogressDialog = new ProgressDialog(this);
        list = new ArrayList<>();

        if (getIntent().getExtras() != null) {
            // Local here, because the category is needed only for the title and the database path.
            String CATEGORY_NAME = getIntent().getStringExtra("CATEGORY_NAME");
            setTitle(CATEGORY_NAME);
            databaseReference = FirebaseDatabase.getInstance().getReference("Quotes").child(CATEGORY_NAME);
        }

        mRecyclerView = findViewById(R.id.recycle);
        /*Use this setting to improve performance if you know that changes in
          content do not change the layout size of the RecyclerView*/
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);


        // When offline, an alert is shown and no listener is attached, which leaves
        // valueEventListener null for the check in onDestroy.
        if (CheckNetwork.isInternetAvailable(this)) {
            mprogressDialog.setMessage("Loading...");
            mprogressDialog.setCancelable(false);
            mprogressDialog.show();
            // Called once with the current quotes and again after every change under the category,
            // so the list stays live.
            valueEventListener = databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Cleared first so that repeated callbacks do not pile up duplicates.
                    list.clear();

                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        QuoteListModel upload = postSnapshot.getValue(QuoteListModel.class);
                        // Filters on status, so quotes sent from this screen (NOT_APPROVED) are
                        // not listed until their status is changed in the database.
                        if (upload.getStatus().equals(AppConstant.APPROVED)) {
                            list.add(upload);
                        }
                    }

                    // Reverses key order, so with push keys the newest quote comes first: keys A,
                    // B, C are shown as C, B, A.
                    Collections.reverse(list);
                    mprogressDialog.dismiss();
                    // A new adapter replaces the old one on each change rather than notifying it.
                    mAdapter = new TrendingQuoteListAdapter(list, QuoteListActivity.this);
                    mRecyclerView.setAdapter(mAdapter);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    mprogressDialog.dismiss();
                }
            });
        } else {
            more.alertMessage(this, "   No Internet Connection   ");
        }
    }


    private void openQuoteUploadDialog() {
        // Not cancelable, so the dialog closes only on a successful submit or on cancel.
        final Dialog dialog = new Dialog(QuoteListActivity.this);
        dialog.setContentView(R.layout.dialog_upload_quote);
        dialog.setTitle("Add Quote");
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.setCancelable(false);

        dialog.show();

        final EditText edtContent = dialog.findViewById(R.id.edtContent);

        Button mUploadQuote = dialog.findViewById(R.id.fbtnAdd);
        mUploadQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mprogressDialog.setMessage("Loading...");
                mprogressDialog.show();
                // push().getKey() only creates a key locally, so an empty submission below uses up
                // a key but writes nothing.
                String uid = databaseReference.push().getKey();

                String content = edtContent.getText().toString();

                // Only an exactly empty string is refused, so text made only of spaces is
                // accepted. On refusal the dialog stays open so the user can type again.
                if (!content.isEmpty()) {
                    QuoteListModel model = new QuoteListModel(uid, content, AppConstant.NOT_APPROVED, more.currentDateAndTime(), more.androidID());
                    // setValue is not awaited, so the toast and the dismissals happen before the
                    // write is confirmed.
                    databaseReference.child(uid).setValue(model);
                    Toast.makeText(QuoteListActivity.this, "After Reviewing your Quote we will show to All...", Toast.LENGTH_LONG).show();
                    mprogressDialog.dismiss();
                    dialog.dismiss();
                } else {
                    Toast.makeText(QuoteListActivity.this, "Enter Quote", Toast.LENGTH_LONG).show();
                    mprogressDialog.dismiss();
                }
            }
        });

        Button cancel_view = dialog.findViewById(R.id.fbtnCancel);
        cancel_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the same add_image menu as the image screen, but here its add item opens the quote
        // dialog instead of the gallery.
        getMenuInflater().inflate(R.menu.add_image, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case R.id.action_add_image:
                // The connection is checked only before the dialog opens, not again when the quote
                // is submitted.
                if (CheckNetwork.isInternetAvailable(QuoteListActivity.this)) {
                    openQuoteUploadDialog();
                } else {
                    more.alertMessage(QuoteListActivity.this, "   No Internet Connection   ");
                }
                return true;

            case R.id.action_rateme:
                more.openRateMeDialog();
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the reverse slide to the activity that super.onBackPressed is closing.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is present only if the device was online during onCreate.
        if (valueEventListener != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
    }
}

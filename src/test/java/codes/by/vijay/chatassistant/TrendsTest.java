/*
 * Seeds remote JSON, syncs it into the local databases through the splash screen, and checks the
 * trends screens. seed() writes a 4x4 PNG and per-clip files into a temp folder, so every URL is a
 * file: URI, and deleting one of those files makes its download fail. Every section mixes APPROVED
 * and "Not Approved" rows, so each screen's count shows the filter. Tests move through activities
 * with sync, trends, tab, open and follow, idling the main looper after each build so AsyncTask
 * results and posted work complete.
 */
package codes.by.vijay.chatassistant;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import codes.by.vijay.chatassistant.Activity.DashboardActivity;
import codes.by.vijay.chatassistant.Activity.ImageListActivity;
import codes.by.vijay.chatassistant.Activity.QuoteListActivity;
import codes.by.vijay.chatassistant.Activity.ShowGifActivity;
import codes.by.vijay.chatassistant.Activity.ShowImageActivity;
import codes.by.vijay.chatassistant.Activity.ShowVideoActivity;
import codes.by.vijay.chatassistant.Activity.SplashActivity;
import codes.by.vijay.chatassistant.Database.CategoryDBManager;
import codes.by.vijay.chatassistant.Database.DareDBManager;
import codes.by.vijay.chatassistant.Database.GifVideoDBManager;
import codes.by.vijay.chatassistant.Models.CategoryModel;
import codes.by.vijay.chatassistant.Models.ImageListModel;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrendsTest {

    /**
     * The two status values in the seed; a row counts only when its status is A.
     */
    private static final String A = "APPROVED", N = "Not Approved";
    /**
     * dir holds the remote files; pic is the PNG's file URI, used as category icon, image URL and
     * one dare's answer; th is the same PNG as Base64 for clip thumbnails.
     */
    private File dir;
    private String pic, th;

    @Before
    public void seed() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        dir = Files.createTempDirectory("remote").toFile();
        pic = url(new File(dir, "pic.png"), png.toByteArray());
        th = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        // Approved rows per section: category Funny, quote category Love, images i1 and i3, quotes
        // k1 and k3, gifs G1 and G2, videos V1 and V2, and dares d1 and d2.
        TestSupport.remoteData("{'version':'4.0'," + String.join(",",
                obj("Image Category", cat("c1", "Funny", A), cat("c2", "Hid", N)),
                obj("Quote Category", cat("q1", "Love", A), cat("q2", "Sad", N)),
                obj("Images", obj("Funny", img("i1", A), img("i2", N), img("i3", A))),
                obj("Quotes", obj("Love", quote("k1", "First", A), quote("k2", "Hidden", N), quote("k3", "Second", A))),
                obj("Gif", clip("G1", A), clip("G2", A), clip("G3", N)),
                obj("Video", clip("V1", A), clip("V2", A), clip("V3", N)),
                obj("Dares", dare("d1", "Post", pic, A), dare("d2", "Dance", "Now", A), dare("d3", "Nope", "No", N))) + "}");
    }

    @Test
    public void syncKeepsApprovedEntriesOnlyAndNeverDoublesRows() {
        Context c = RuntimeEnvironment.getApplication();
        CategoryDBManager categories = new CategoryDBManager(c);
        GifVideoDBManager clips = new GifVideoDBManager(c);
        // Two syncs in a row must give the same counts, so a repeated sync does not add duplicate
        // rows.
        for (int run = 0; run < 2; run++) {
            sync();
            List<CategoryModel> images = categories.fetchAllRecord("Image Category");
            assertEquals(1, images.size());
            assertEquals("Funny", images.get(0).getCategoryName());
            // The count of 2 matches both the row's count field and the number of approved images
            // in Funny.
            assertEquals(2, images.get(0).getCount());
            assertNotNull(images.get(0).getIcon());
            assertEquals(1, categories.fetchAllRecord("Quote Category").size());
            assertEquals("Love", categories.fetchAllRecord("Quote Category").get(0).getCategoryName());
            assertEquals(2, clips.fetchAllRecord("Gif").size());
            assertEquals(2, clips.fetchAllRecord("Video").size());
            assertEquals("V1", clips.fetchAllRecord("Video").get(0).getUniqueID());
            assertEquals(2, new DareDBManager(c).fetchAllRecord().size());
        }
        // The remote edits unapprove G1 and remove V1; until the next sync the local Gif table
        // still starts with G2.
        FirebaseDatabase.getInstance().getReference("Gif").child("G1").child("status").setValue(N);
        FirebaseDatabase.getInstance().getReference("Video").child("V1").setValue(null);
        assertEquals("G2", clips.fetchAllRecord("Gif").get(0).getUniqueID());
        sync();
        // After the sync, only G2 remains among gifs and only V2 among videos.
        assertEquals(1, clips.fetchAllRecord("Gif").size());
        assertEquals("V2", clips.fetchAllRecord("Video").get(0).getUniqueID());
        assertEquals(1, clips.fetchAllRecord("Video").size());
    }

    @Test
    public void overlayShowsOnceAndATouchHidesIt() {
        // The top_layout overlay starts visible, and one touch-down hides it; a later trends() run
        // finds it still hidden, so the dismissal carries over to a new dashboard.
        View top = trends().findViewById(R.id.top_layout);
        assertEquals(View.VISIBLE, top.getVisibility());
        top.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.INVISIBLE, top.getVisibility());
        assertEquals(View.INVISIBLE, trends().findViewById(R.id.top_layout).getVisibility());
    }

    @Test
    public void dareLinkingAnImageIsDownloadedOtherDaresShareTheirText() throws Exception {
        RecyclerView list = (RecyclerView) trends().findViewById(R.id.recycle);
        // Only the approved dares d1 and d2 are listed; child 0 is d2 ("Dance"), whose answer is
        // text and so has no save button, and child 1 is d1, whose answer is pic's URI.
        assertEquals(2, list.getAdapter().getItemCount());
        View text = list.getChildAt(0), image = list.getChildAt(1);
        assertEquals("Dance", ((TextView) text.findViewById(R.id.txtQuestion)).getText().toString());
        assertEquals(View.GONE, text.findViewById(R.id.img_SaveFile).getVisibility());
        assertDownloadFails(new File(dir, "pic.png"), image.findViewById(R.id.img_SaveFile));
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".ChatAssistant_Dares/d1.jpg").exists());
        // With the remote file restored, the save writes d1.jpg into the hidden
        // .ChatAssistant_Dares folder.
        image.findViewById(R.id.img_SaveFile).performClick();
        idle();
        assertEquals("Download Succeed", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".ChatAssistant_Dares/d1.jpg").length() > 0);
        text.findViewById(R.id.img_ShareFile).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The shared text joins question and answer with a newline, "Dance\nNow", and goes through
        // a chooser.
        assertEquals("Dance\nNow", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void imageCategoryOpensItsApprovedImagesNewestFirstThenTheViewer() {
        DashboardActivity d = trends();
        // Cell 0 is Funny with count "2"; its image list puts i3 before i1, so cell 1 is i1 and
        // the viewer pager opens at item 1, showing "d-i1".
        View cell = ((GridView) d.findViewById(R.id.trending_image_category_grid_view)).getChildAt(0);
        assertEquals("Funny", ((TextView) cell.findViewById(R.id.txtCategoryName)).getText().toString());
        assertEquals("2", ((TextView) cell.findViewById(R.id.txtCategoryCount)).getText().toString());
        assertNotNull(((ImageView) cell.findViewById(R.id.imgCategoryIcon)).getDrawable());
        Activity list = open(d, cell, ImageListActivity.class);
        GridView grid = (GridView) list.findViewById(R.id.grid_view);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("i3", ((ImageListModel) grid.getAdapter().getItem(0)).getUniqueID());
        Activity viewer = open(list, grid.getChildAt(1), ShowImageActivity.class);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(hasText(viewer, "d-i1"));
    }

    @Test
    public void quoteCategoryOpensItsApprovedQuotesToCopyAndShare() {
        DashboardActivity d = trends();
        // Tab 4 holds quote categories; the Love list shows k3 ("Second") ahead of k1.
        tab(d, 4);
        Activity quotes = open(d, ((GridView) d.findViewById(R.id.trending_quote_category_grid_view)).getChildAt(0),
                QuoteListActivity.class);
        RecyclerView list = (RecyclerView) quotes.findViewById(R.id.recycle);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Second", ((TextView) first.findViewById(R.id.txtContent)).getText().toString());
        first.findViewById(R.id.img_Copy).performClick();
        ClipboardManager clip = (ClipboardManager) quotes.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Second", clip.getPrimaryClip().getItemAt(0).getText().toString());
        first.findViewById(R.id.img_ShareFile).performClick();
        Intent share = shadowOf(quotes).getNextStartedActivity();
        assertEquals("Second", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void gifOpensTheViewerAtThatGif() {
        DashboardActivity d = trends();
        // Tab 2 shows gifs: two approved cells, and cell 1 is G1, so the pager opens at item 1 and
        // shows "d-G1".
        tab(d, 2);
        GridView grid = (GridView) d.findViewById(R.id.grid_view_gif);
        assertEquals(2, grid.getChildCount());
        assertNotNull(((ImageView) grid.getChildAt(1).findViewById(R.id.imageView)).getDrawable());
        Activity viewer = open(d, grid.getChildAt(1), ShowGifActivity.class);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(hasText(viewer, "d-G1"));
    }

    @Test
    public void videoViewerStepsThroughTheList() {
        // video() opens cell 0, which is V2, so the date label reads "d-V2"; Next moves to V1
        // ("2/2") and Previous returns to "1/2".
        ShowVideoActivity viewer = video();
        TextView at = (TextView) viewer.findViewById(R.id.txt_position);
        assertEquals("1/2", at.getText().toString());
        assertEquals("d-V2", ((TextView) viewer.findViewById(R.id.txt_FileModifiedDate)).getText().toString());
        viewer.findViewById(R.id.txtNext).performClick();
        assertEquals("2/2", at.getText().toString());
        assertEquals("d-V1", ((TextView) viewer.findViewById(R.id.txt_FileModifiedDate)).getText().toString());
        viewer.findViewById(R.id.txtPrevious).performClick();
        assertEquals("1/2", at.getText().toString());
    }

    @Test
    public void saveDownloadsIntoChatAssistantOnce() throws Exception {
        ShowVideoActivity viewer = video();
        // clip() wrote each remote clip with its id as content, so a successful save of V2 holds
        // the text "V2".
        File saved = new File(Environment.getExternalStorageDirectory(), "ChatAssistant/V2.mp4");
        assertDownloadFails(new File(dir, "V2.mp4"), viewer.findViewById(R.id.img_SaveFile));
        assertFalse(saved.exists());
        viewer.findViewById(R.id.img_SaveFile).performClick();
        idle();
        assertEquals("Download Succeed", ShadowToast.getTextOfLatestToast());
        assertEquals("V2", new String(Files.readAllBytes(saved.toPath())));
        // The second click toasts "Already Exist" with no idle in between, so the check runs right
        // on the click and starts no download.
        viewer.findViewById(R.id.img_SaveFile).performClick();
        assertEquals("Already Exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingFallsBackToTheChooserWhenTheAppIsMissing() {
        ShowVideoActivity viewer = video();
        // The target app is not installed, so the share falls back to a chooser whose wrapped
        // intent still carries the video stream.
        viewer.findViewById(R.id.img_whatsapp).performClick();
        idle();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Once "com.facebook.katana" is installed, the facebook button sends straight to that
        // package with the stream attached.
        shadowOf(viewer.getPackageManager()).installPackage(facebook);
        viewer.findViewById(R.id.img_facebook).performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.facebook.katana", sent.getPackage());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withoutNetworkTheScreensShowTheAlertInsteadOfLoading() {
        DashboardActivity d = trends();
        ConnectivityManager cm = (ConnectivityManager) d.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection: the image list gets no adapter and shows the
        // alert, the dare save alerts without writing d1.jpg, and a video cell only toasts and
        // starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity list = open(d, ((GridView) d.findViewById(R.id.trending_image_category_grid_view)).getChildAt(0),
                ImageListActivity.class);
        assertNull(((GridView) list.findViewById(R.id.grid_view)).getAdapter());
        assertEquals("No Internet Connection", alert());
        ((RecyclerView) d.findViewById(R.id.recycle)).getChildAt(1).findViewById(R.id.img_SaveFile).performClick();
        assertEquals("No Internet Connection", alert());
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".ChatAssistant_Dares/d1.jpg").exists());
        tab(d, 3);
        ((GridView) d.findViewById(R.id.grid_view_video)).getChildAt(0).performClick();
        assertNull(shadowOf(d).getNextStartedActivity());
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast().trim());
    }

    /**
     * Opens the first cell of the video tab (tab 3), which is V2.
     */
    private ShowVideoActivity video() {
        DashboardActivity d = trends();
        tab(d, 3);
        return (ShowVideoActivity) open(d, ((GridView) d.findViewById(R.id.grid_view_video)).getChildAt(0),
                ShowVideoActivity.class);
    }

    /**
     * Grants storage permission before the splash is built, so it goes on to sync without a denied
     * path; idle() lets the sync finish and the dashboard intent be queued.
     */
    private Activity sync() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        return splash;
    }

    private DashboardActivity trends() {
        return (DashboardActivity) follow(sync(), DashboardActivity.class);
    }

    private void tab(DashboardActivity d, int i) {
        ((TabHost) d.findViewById(R.id.tabHost)).setCurrentTab(i);
        idle();
    }

    /**
     * Clicks a cell and then requires that the click started the expected activity.
     */
    private Activity open(Activity from, View cell, Class<? extends Activity> expected) {
        cell.performClick();
        return follow(from, expected);
    }

    /**
     * Consumes the next started intent, asserts its component class, and builds that activity from
     * it; a missing intent fails on the null component lookup.
     */
    private Activity follow(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return a;
    }

    /** The remote file is gone while the button downloads it; it comes back afterwards. */
    private static void assertDownloadFails(File remote, View button) throws Exception {
        // The bytes are kept so the file can be restored, and the delete is asserted so the
        // "Download Failed" toast can only come from the missing file.
        byte[] bytes = Files.readAllBytes(remote.toPath());
        assertTrue(remote.delete());
        button.performClick();
        idle();
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        Files.write(remote.toPath(), bytes);
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT matches on a case-insensitive substring, so any
     * view whose text contains the string counts.
     */
    private static boolean hasText(Activity a, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * Reads the message of the most recent dialog, trimmed because the shown text may carry
     * surrounding whitespace.
     */
    private static String alert() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().trim();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes the bytes and returns the file: URI that the app downloads from.
     */
    private static String url(File file, byte[] bytes) throws Exception {
        Files.write(file.toPath(), bytes);
        return file.toURI().toString();
    }

    /**
     * Every category row uses pic as its icon and has a count field of 2.
     */
    private String cat(String key, String name, String status) {
        return row(key, "categoryName", name, "categoryIcon", pic, "count", 2, "status", status);
    }

    private String img(String id, String status) {
        return row(id, "uniqueID", id, "imageURL", pic, "date", "d-" + id, "status", status, "androidID", "x");
    }

    private static String quote(String id, String text, String status) {
        return row(id, "uniqueID", id, "content", text, "status", status, "date", "d", "androidID", "x");
    }

    /**
     * Each clip gets its own file whose content is the id's bytes, a date label of "d-" plus the
     * id, and size "4 B".
     */
    private String clip(String id, String status) throws Exception {
        return row(id, "uniqueID", id, "videoURL", url(new File(dir, id + ".mp4"), id.getBytes()), "date", "d-" + id, "status", status, "androidID", "x",
                "thumbnail", th, "size", "4 B");
    }

    private static String dare(String id, String question, String answer, String status) {
        return row(id, "uniqueID", id, "date", "d", "status", status, "androidID", "x",
                "questionText", question, "answerText", answer);
    }

    /**
     * Builds one JSON member, "'key':{rows}"; the seed adds the outer braces around all members.
     */
    private static String obj(String key, String... rows) {
        return "'" + key + "':{" + String.join(",", rows) + "}";
    }

    /**
     * kv alternates key and value; strings are single-quoted and other values such as Integers are
     * written as they are, with no escaping, so row("c1", "count", 2, "status", "A") gives
     * "'c1':{'count':2,'status':'A'}", and an odd-length kv throws ArrayIndexOutOfBoundsException.
     */
    private static String row(String key, Object... kv) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            s.append(i > 0 ? "," : "").append("'" + kv[i] + "':").append(v instanceof String ? "'" + v + "'" : v);
        }
        return obj(key, s.toString());
    }
}

/*
 * Robolectric tests that drive the dashboard tabs and the image and quote list screens through
 * their add menus, then read back what each add wrote to the Firebase database. Media is faked in
 * two steps: media writes a real file under external storage and registers a cursor and byte
 * stream for a MediaStore Uri, and pick then clicks add, checks the gallery intent and returns
 * that Uri as the result. onlyEntry and written read records back through a value listener, and
 * approve sets one record's status so the tests can check that the live lists only show approved
 * items. setUp runs before every test, so each test has the same version node and device ID.
 */
package codes.by.vijay.chatassistant;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import codes.by.vijay.chatassistant.Activity.DashboardActivity;
import codes.by.vijay.chatassistant.Activity.ImageListActivity;
import codes.by.vijay.chatassistant.Activity.QuoteListActivity;
import codes.by.vijay.chatassistant.Helper.AppConstant;
import codes.by.vijay.chatassistant.Helper.Converter;
import codes.by.vijay.chatassistant.Helper.Utils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6, adding: dares, images, gifs, videos and quotes go to the stand-ins as not approved. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * These 12 bytes are the content of every upload meant to succeed: assertUploaded compares the
     * stored copy with them byte for byte, and uploadVideo checks the size text made from their
     * length.
     */
    private static final byte[] PICKED = "picked media".getBytes(StandardCharsets.UTF_8);

    @Before
    public void setUp() throws Exception {
        TestSupport.remoteData("{\"version\": \"4.0\"}");
        // Robolectric's fake MediaStore hands out file descriptors that fail on Java 17 without
        // --add-opens java.io, so the picked media Uris are served by setCursor and their streams.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        // onlyEntry requires every written record to carry this value as androidID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-7");
    }

    @Test
    public void dareAddWritesNotApprovedDare() {
        Activity trends = trends(0);
        // clickMenuItem returns false if the item can't be clicked, so this also checks that the
        // trends tab offers the add item; the dialog it opens is the newest one.
        assertTrue(shadowOf(trends).clickMenuItem(R.id.action_add_image));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtDareQuestion)).setText("Sing a song");
        ((EditText) dialog.findViewById(R.id.edtDareAnswer)).setText("Loud");
        dialog.findViewById(R.id.fbtnAdd).performClick();

        Map<?, ?> dare = onlyEntry("Dares");
        assertEquals("Sing a song", dare.get("questionText"));
        assertEquals("Loud", dare.get("answerText"));
        assertFalse(dialog.isShowing());
        assertEquals(AppConstant.DARE_REVIEW, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageAddUploadsAndShowsOnceApproved() throws Exception {
        Activity list = list(ImageListActivity.class, "Funny");
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // This runs first so the failed attempt must leave nothing: onlyEntry below asserts
        // exactly one record under Images/Funny.
        assertUploadFails(list, images);
        pick(list, images, media(images, "pic.jpg", PICKED));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) dialog.findViewById(R.id.imgUploadImage)).getDrawable());
        dialog.findViewById(R.id.fbtnAdd).performClick();

        Map<?, ?> image = onlyEntry("Images/Funny");
        assertUploaded(image.get("imageURL"));
        GridView grid = (GridView) list.findViewById(R.id.grid_view);
        // The new record is still NOT_APPROVED, so the grid stays empty until approve changes its
        // status while the screen listens, which takes the count from 0 to 1.
        assertEquals(0, grid.getAdapter().getCount());
        approve("Images/Funny", image);
        assertEquals(1, grid.getAdapter().getCount());

        // A media row without a file path: the Uri's own path stands in for it.
        Uri unnamed = media(images, "pic.jpg", PICKED);
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Collections.singletonList(MediaStore.MediaColumns.DATA));
        row.setResults(new Object[][]{{null}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(unnamed, row);
        pick(list, images, unnamed);
        ShadowDialog.getLatestDialog().findViewById(R.id.fbtnAdd).performClick();
        // The first record, now approved, plus this one gives 2.
        assertEquals(2, written("Images/Funny").size());
    }

    @Test
    public void gifAddUploadsWithThumbnailAndSize() throws Exception {
        // Tab 2 of the dashboard's TabHost writes under the Gif node, tab 3 under Video.
        uploadVideo(2, AppConstant.GIF);
    }

    @Test
    public void videoAddUploadsWithThumbnailAndSize() throws Exception {
        uploadVideo(3, AppConstant.VIDEO);
    }

    @Test
    public void quoteAddWritesNotApprovedQuoteShownOnceApproved() {
        Activity list = list(QuoteListActivity.class, "Love");
        shadowOf(list).clickMenuItem(R.id.action_add_image);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtContent)).setText("Be kind");
        dialog.findViewById(R.id.fbtnAdd).performClick();

        Map<?, ?> quote = onlyEntry("Quotes/Love");
        assertEquals("Be kind", quote.get("content"));
        RecyclerView recycle = (RecyclerView) list.findViewById(R.id.recycle);
        assertEquals(0, recycle.getAdapter().getItemCount());
        approve("Quotes/Love", quote);
        assertEquals(1, recycle.getAdapter().getItemCount());
    }

    @Test
    public void closedScreensStopFollowingTheDatabase() {
        // setup runs create, start and resume, so every screen has attached its database listeners
        // before it is closed.
        ActivityController<?> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        ActivityController<?> images = screen(ImageListActivity.class, "Funny").setup();
        ActivityController<?> quotes = screen(QuoteListActivity.class, "Love").setup();
        GridView grid = (GridView) images.get().findViewById(R.id.grid_view);
        RecyclerView recycle = (RecyclerView) quotes.get().findViewById(R.id.recycle);
        for (ActivityController<?> closed : new ActivityController<?>[]{dashboard, images, quotes}) {
            closed.pause().stop().destroy();
        }
        // The count is taken after the screens close, so any dialog opened by the writes below
        // would raise it.
        int shown = ShadowDialog.getShownDialogs().size();
        Map<String, String> record = new TreeMap<>();
        record.put("uniqueID", "r1");
        record.put("status", AppConstant.APPROVED);
        // Writing an approved record under both list paths and a new version checks that no closed
        // screen still reacts to any of these nodes.
        FirebaseDatabase.getInstance().getReference("version").setValue("4.1");
        FirebaseDatabase.getInstance().getReference("Images/Funny/r1").setValue(record);
        FirebaseDatabase.getInstance().getReference("Quotes/Love/r1").setValue(record);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // The grid and list keep 0 items although an approved record now exists under their paths.
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(0, recycle.getAdapter().getItemCount());
    }

    @Test
    public void rateMeItemOfTabAndListsOpensRateDialog() {
        // Each of the three screens is built fresh and then checked by the loop body.
        for (Activity screen : new Activity[]{trends(0), list(ImageListActivity.class, "Funny"), list(QuoteListActivity.class, "Love")}) {
            assertTrue(shadowOf(screen).clickMenuItem(R.id.action_rateme));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(alertText().startsWith("If you enjoy using this app"));
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void emptyTextsAndTooLargeFilesWriteNothing() throws Exception {
        Activity trends = trends(0);
        shadowOf(trends).clickMenuItem(R.id.action_add_image);
        Dialog dare = ShadowDialog.getLatestDialog();
        // Add with both fields empty writes nothing and shows an alert whose message is
        // Dare_Content.
        dare.findViewById(R.id.fbtnAdd).performClick();
        assertEquals(AppConstant.Dare_Content, alertText());
        shadowOf(trends).clickMenuItem(R.id.action_add_image);
        dare = ShadowDialog.getLatestDialog();
        ((EditText) dare.findViewById(R.id.edtDareQuestion)).setText("Dance");
        // Cancel with only the question filled in closes the dialog; the loop at the end proves no
        // dare was written.
        dare.findViewById(R.id.fbtnCancel).performClick();
        assertFalse(dare.isShowing());

        tab(trends, 2);
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The file is exactly GIF_LIMIT bytes, so a file whose size equals the limit is already
        // refused; the same holds for the video and image limits below.
        pick(trends, videos, media(videos, "big.mp4", new byte[AppConstant.GIF_LIMIT]));
        assertEquals(AppConstant.GIF_SIZE_ALERT, alertText());
        tab(trends, 3);
        pick(trends, videos, media(videos, "huge.mp4", new byte[AppConstant.VIDEO_LIMIT]));
        assertEquals(AppConstant.VIDEO_SIZE_ALERT, alertText());

        Activity images = list(ImageListActivity.class, "Funny");
        Uri media = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        pick(images, media, media(media, "big.jpg", new byte[AppConstant.IMAGE_LIMIT]));
        assertEquals(AppConstant.IMAGE_SIZE_ALERT, alertText());

        Activity quotes = list(QuoteListActivity.class, "Love");
        shadowOf(quotes).clickMenuItem(R.id.action_add_image);
        Dialog quote = ShadowDialog.getLatestDialog();
        quote.findViewById(R.id.fbtnAdd).performClick();
        // An empty quote gets a toast and the dialog stays open, unlike the empty dare, which gets
        // an alert.
        assertEquals("Enter Quote", ShadowToast.getTextOfLatestToast());
        assertTrue(quote.isShowing());

        // The second argument names the path in the failure message; written gives an empty map
        // when nothing is stored there.
        for (String path : new String[]{"Dares", "Gif", "Video", "Images", "Quotes"}) {
            assertTrue(path, written(path).isEmpty());
        }
    }

    /** Gif's or Videos tab: pick a small video that has a frame, Add, check the record. */
    private static void uploadVideo(int tab, String node) throws Exception {
        Activity trends = trends(tab);
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        assertUploadFails(trends, videos);
        Uri clip = media(videos, "clip.mp4", PICKED);
        // This is the same path that media wrote and put in the DATA column, so the retriever's
        // size, length and frame entries are found for the picked file.
        String path = file("clip.mp4").getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_WIDTH, "50");
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, "50");
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_DURATION, "2");
        Bitmap frame = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(path, 1000, frame);
        pick(trends, videos, clip);
        ShadowDialog.getLatestDialog().findViewById(R.id.fbtnAdd).performClick();

        Map<?, ?> record = onlyEntry(node);
        assertUploaded(record.get("videoURL"));
        // The thumbnail must be the string form of the frame registered above, compared through
        // the same Converter method.
        assertEquals(Converter.BitMapToString(frame), record.get("thumbnail"));
        // The size text is that of 12 bytes, the length of PICKED.
        assertEquals(Utils.readableFileSize(PICKED.length), record.get("size"));
        assertEquals(AppConstant.AFTER_REVIEW, ShadowToast.getTextOfLatestToast());
    }

    /** DashboardActivity opens Latest trends (no WhatsApp folder); then the given tab is tapped. */
    private static Activity trends(int tab) {
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Idling runs what the new activity posted to the main looper before the tab is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tab(dashboard, tab);
        return dashboard;
    }

    private static void tab(Activity dashboard, int tab) {
        ((TabHost) dashboard.findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A category's list screen, started as the category grids start it. */
    private static Activity list(Class<? extends Activity> screen, String category) {
        return screen(screen, category).setup().get();
    }

    private static ActivityController<? extends Activity> screen(Class<? extends Activity> screen, String category) {
        // The category becomes the last segment of the database path read back later, e.g. "Funny"
        // gives Images/Funny.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("CATEGORY_NAME", category));
    }

    /** A MediaStore item: its DATA column names a file of these bytes on external storage. */
    private static Uri media(Uri collection, String name, byte[] bytes) throws Exception {
        File file = file(name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        // The Uri's id is the byte count, so two items of the same size get the same Uri, and a
        // later call replaces the earlier cursor and stream.
        Uri uri = ContentUris.withAppendedId(collection, bytes.length);
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.MediaColumns.DATA));
        cursor.setResults(new Object[][]{{file.getPath()}});
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        resolver.setCursor(uri, cursor);
        // The supplier builds a new stream each time, so the Uri can be read more than once.
        resolver.registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return uri;
    }

    private static File file(String name) {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
    }

    /** Menu add opens the gallery on the collection; the user picks the item. */
    private static void pick(Activity activity, Uri collection, Uri picked) {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_add_image));
        // This takes the gallery intent the add item started; it must be a pick on the expected
        // collection.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, started.getAction());
        assertEquals(collection, started.getData());
        // The result is delivered to the activity as RESULT_OK with the picked Uri as data.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** A picked item whose bytes stop coming while it uploads, as when the network drops. */
    private static void assertUploadFails(Activity screen, Uri collection) throws Exception {
        // The cursor still names a real 3-byte file; only the stream registered below fails, on
        // its first read.
        Uri lost = media(collection, "lost", new byte[3]);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(lost, () -> new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection lost");
            }
        });
        pick(screen, collection, lost);
        ShadowDialog.getLatestDialog().findViewById(R.id.fbtnAdd).performClick();
        // A failed upload closes the add dialog and toasts "Upload Failed".
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Upload Failed", ShadowToast.getTextOfLatestToast());
    }

    private static void assertUploaded(Object url) throws Exception {
        // The stored URL is a Uri whose path must lie under the directory named by the
        // firebase.storage.dir system property, where the uploaded copy is read from.
        String copy = Uri.parse((String) url).getPath();
        assertTrue(copy.startsWith(System.getProperty("firebase.storage.dir")));
        assertArrayEquals(PICKED, Files.readAllBytes(Paths.get(copy)));
    }

    /** The one record under path, checked for what every upload writes. */
    private static Map<?, ?> onlyEntry(String path) {
        Map<?, ?> all = written(path);
        assertEquals(1, all.size());
        // The size check above makes this the only entry; its key must match the record's
        // uniqueID.
        Map.Entry<?, ?> entry = all.entrySet().iterator().next();
        Map<?, ?> record = (Map<?, ?>) entry.getValue();
        assertEquals(entry.getKey(), record.get("uniqueID"));
        assertEquals(AppConstant.NOT_APPROVED, record.get("status"));
        assertEquals("device-7", record.get("androidID"));
        // The date must have the shape yyyy-MM-dd HH:mm:ss.
        assertTrue(((String) record.get("date")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        return record;
    }

    private static Map<?, ?> written(String path) {
        // Callers read this map right after the call, so they rely on the first onDataChange
        // arriving inside addValueEventListener; the listener is never removed, and later values
        // are merged in without removing old keys.
        final Map<Object, Object> value = new TreeMap<>();
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A path with nothing stored gives a null value, which leaves the map empty.
                if (snapshot.getValue() != null) {
                    value.putAll((Map<?, ?>) snapshot.getValue());
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        return value;
    }

    private static void approve(String path, Map<?, ?> record) {
        // Only the status child is overwritten; the other fields of the record stay as written.
        FirebaseDatabase.getInstance().getReference(path).child((String) record.get("uniqueID"))
                .child("status").setValue(AppConstant.APPROVED);
    }

    private static String alertText() {
        // android.R.id.message is the message view of an AlertDialog, so this reads the text of
        // the newest alert.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}

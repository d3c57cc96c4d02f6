/*
 * Drives the recent-status and saved-files screens end to end under Robolectric. Each test writes
 * files of set ages below external storage, builds the dashboard or a viewer activity, and idles
 * the main looper so posted work finishes before it checks anything. It then checks grid order,
 * viewer labels, saved copies, deletions and share intents. Viewers are opened with an intent that
 * carries a position and a PAGENAME extra, and the page name decides which folder the viewer
 * lists. The @Before step gives every test fresh remote data and a fresh storage root.
 */
package codes.by.vijay.chatassistant;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import codes.by.vijay.chatassistant.Activity.DashboardActivity;
import codes.by.vijay.chatassistant.Activity.ImageActivity;
import codes.by.vijay.chatassistant.Activity.VideoActivity;
import codes.by.vijay.chatassistant.Fragments.RecentImageGridFragment;
import codes.by.vijay.chatassistant.Fragments.RecentVideoGridFragment;
import codes.by.vijay.chatassistant.Fragments.SavedImageGridFragment;
import codes.by.vijay.chatassistant.Fragments.SavedVideoGridFragment;
import codes.by.vijay.chatassistant.Models.FileObjects;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecentStatusTest {

    /**
     * PAGENAME values the recent grids put into their intents; tests that open a viewer directly
     * pass the same strings so it lists the status folder.
     */
    private static final String RECENT_IMAGES = "RecentImageGridFragment";
    private static final String RECENT_VIDEOS = "RecentVideoGridFragment";

    /**
     * Runs before each test; remoteData also clears FileProvider's cached roots, so content URIs
     * resolve against this test's storage folder.
     */
    @Before
    public void remote() throws Exception {
        TestSupport.remoteData("{\"version\": \"4.0\"}");
    }

    @Test
    public void recentGridsListStatusesNewestFirstAndOpenTheViewers() throws IOException {
        // Ages in minutes are b 1, c 2, a 3 and d 5, so newest first gives b then a among images
        // and c then d among videos; the extension decides which grid a file lands in.
        File a = status("a.jpg", 3), b = status("b.png", 1), c = status("c.mp4", 2), d = status("d.mp4", 5);
        DashboardActivity dash = dashboard();
        assertEquals(dash.getString(R.string.recent_status), dash.getTitle().toString());

        // Both grids are child-fragment pages inside the dashboard's content fragment; grid()
        // finds each one by its exact class.
        GridView images = grid(dash, RecentImageGridFragment.class);
        GridView videos = grid(dash, RecentVideoGridFragment.class);
        assertListed(images, b, a);
        assertListed(videos, c, d);

        // Child 1 of the image grid is a, so the intent carries position 1; the image viewer reads
        // the key "position" while the video viewer reads "POSITION" (checked just below).
        images.getChildAt(1).performClick();
        Intent image = shadowOf(dash).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(1, image.getIntExtra("position", -1));
        assertEquals(RECENT_IMAGES, image.getStringExtra("PAGENAME"));
        videos.getChildAt(1).performClick();
        Intent video = shadowOf(dash).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(1, video.getIntExtra("POSITION", -1));
        assertEquals(RECENT_VIDEOS, video.getStringExtra("PAGENAME"));
    }

    @Test
    public void imageViewerShowsTheFileAndSavesIt() throws IOException {
        status("b.png", 1);
        // 3 * 24 * 60 minutes is three days, so a is older than b and becomes page 2 of 2, shown
        // as "2 / 2".
        File a = status("a.jpg", 3 * 24 * 60);
        ImageActivity viewer = open(ImageActivity.class, "position", 1, RECENT_IMAGES);
        assertEquals("2 / 2", text(viewer, R.id.txt_FileCount));
        assertShown(viewer, a);

        // Saving copies the shown file byte for byte into ChatAssistant below external storage; a
        // second save of the same name only toasts "Already Saved".
        click(viewer, R.id.img_SaveFile);
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(saved("a.jpg").toPath()));
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        click(viewer, R.id.img_SaveFile);
        assertEquals("Already Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageViewerDeleteRemovesTheFileAndItsPage() throws IOException {
        // b is one minute old and therefore newest, so position 0 opens b.
        File b = status("b.png", 1), a = status("a.jpg", 3);
        ImageActivity viewer = open(ImageActivity.class, "position", 0, RECENT_IMAGES);
        // Deleting finishes this viewer and starts a new one; click() returns that started intent.
        Intent next = click(viewer, R.id.img_DeleteFile);
        assertFalse(b.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.isFinishing());

        // The rebuilt viewer lists only a ("1 / 1"), and deleting that last image finishes it too.
        ImageActivity after = Robolectric.buildActivity(ImageActivity.class, next).setup().get();
        idle();
        assertEquals("1 / 1", text(after, R.id.txt_FileCount));
        click(after, R.id.img_DeleteFile);
        assertFalse(a.exists());
        assertTrue(after.isFinishing());
    }

    @Test
    public void imageViewerSharesTheFile() throws IOException {
        File a = status("a.jpg", 1);
        assertShares(open(ImageActivity.class, "position", 0, RECENT_IMAGES), a);
    }

    @Test
    public void videoViewerShowsStepsAndSaves() throws IOException {
        // Ages of 1 minute, 3 days and 5 days give the order c, d, e, so POSITION 1 is d, shown as
        // "2/3".
        File c = status("c.mp4", 1), d = status("d.mp4", 3 * 24 * 60), e = status("e.mp4", 5 * 24 * 60);
        VideoActivity player = open(VideoActivity.class, "POSITION", 1, RECENT_VIDEOS);
        assertEquals("2/3", text(player, R.id.txt_position));
        assertShown(player, d);
        assertPlaying(player, d);

        // Next moves from d to e (3/3); the two Previous clicks below step back through d to c
        // (1/3), and the player's URI follows each step.
        click(player, R.id.txtNext);
        assertEquals("3/3", text(player, R.id.txt_position));
        assertShown(player, e);
        assertPlaying(player, e);
        click(player, R.id.txtPrevious);
        click(player, R.id.txtPrevious);
        assertEquals("1/3", text(player, R.id.txt_position));
        assertPlaying(player, c);

        // Save acts on the file currently playing, which is c after the steps above.
        click(player, R.id.img_SaveFile);
        assertArrayEquals(Files.readAllBytes(c.toPath()), Files.readAllBytes(saved("c.mp4").toPath()));
        assertEquals("Video Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoViewerDeleteAsksThenPlaysTheNextOne() throws IOException {
        File c = status("c.mp4", 1), d = status("d.mp4", 2);
        VideoActivity player = open(VideoActivity.class, "POSITION", 0, RECENT_VIDEOS);
        // Video delete opens a confirmation dialog; the negative button leaves the file in place.
        click(player, R.id.img_DeleteFile);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(c.exists());

        click(player, R.id.img_DeleteFile);
        // A confirmed delete removes c and keeps the player open on the one remaining video, d,
        // now shown as "1/1".
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(c.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("1/1", text(player, R.id.txt_position));
        assertPlaying(player, d);
        assertFalse(player.isFinishing());
    }

    @Test
    public void deletingTheLastVideoClosesThePlayer() throws IOException {
        status("c.mp4", 1);
        File d = status("d.mp4", 2);
        // POSITION 1 is d, the last in the list; deleting it closes the player, and a player
        // opened again at position 1, with only c left, finishes at once as well.
        VideoActivity player = open(VideoActivity.class, "POSITION", 1, RECENT_VIDEOS);
        click(player, R.id.img_DeleteFile);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(d.exists());
        assertTrue(player.isFinishing());
        assertTrue(open(VideoActivity.class, "POSITION", 1, RECENT_VIDEOS).isFinishing());
    }

    @Test
    public void videoViewerSharesTheFile() throws IOException {
        File c = status("c.mp4", 1);
        assertShares(open(VideoActivity.class, "POSITION", 0, RECENT_VIDEOS), c);
    }

    @Test
    public void savedFilesListSavedNewestFirstAndOpenViewersWithoutSave() throws IOException {
        // A zero-minute-old status file exists so that the saved grids are shown not to pick up
        // files from the status folder.
        status("x.jpg", 0);
        File s = TestSupport.deviceFile("ChatAssistant/s.jpg", 2), t = TestSupport.deviceFile("ChatAssistant/t.png", 1);
        File v = TestSupport.deviceFile("ChatAssistant/v.mp4", 1);
        DashboardActivity dash = dashboard();
        ((NavigationView) dash.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(2, 0);
        idle();
        assertEquals(dash.getString(R.string.saved_files), dash.getTitle().toString());
        GridView images = grid(dash, SavedImageGridFragment.class);
        GridView videos = grid(dash, SavedVideoGridFragment.class);
        // t (1 minute old) is newer than s (2 minutes old), so it comes first.
        assertListed(images, t, s);
        assertListed(videos, v);

        images.getChildAt(1).performClick();
        Intent image = shadowOf(dash).getNextStartedActivity();
        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, image).setup().get();
        idle();
        assertEquals("2 / 2", text(viewer, R.id.txt_FileCount));
        // A viewer opened from a saved page hides its save button, since the file already sits in
        // the saved folder.
        assertEquals(View.GONE, viewer.findViewById(R.id.img_SaveFile).getVisibility());
        videos.getChildAt(0).performClick();
        Intent video = shadowOf(dash).getNextStartedActivity();
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, video).setup().get();
        assertPlaying(player, v);
        assertEquals(View.GONE, player.findViewById(R.id.img_SaveFile).getVisibility());
    }

    @Test
    public void filtersKeepTheirKindsAndThePageNamePicksTheFolder() throws IOException {
        // Only a.jpeg, b.jpg and c.png count as images ("1 / 3") and only d.mp4 counts as a video
        // ("1/1"); e.txt and the extensionless f appear in neither list.
        for (String name : new String[]{"a.jpeg", "b.jpg", "c.png", "d.mp4", "e.txt", "f"}) {
            status(name, 1);
        }
        TestSupport.deviceFile("ChatAssistant/s.png", 1);
        TestSupport.deviceFile("ChatAssistant/t.mp4", 1);
        TestSupport.deviceFile("ChatAssistant/u.mp4", 2);
        assertEquals("1 / 3", text(open(ImageActivity.class, "position", 0, RECENT_IMAGES), R.id.txt_FileCount));
        // With a saved page name the viewers list ChatAssistant instead: one png and two mp4
        // files, hence "1 / 1" and "1/2".
        assertEquals("1 / 1", text(open(ImageActivity.class, "position", 0, "SavedImageGridFragment"), R.id.txt_FileCount));
        assertEquals("1/1", text(open(VideoActivity.class, "POSITION", 0, RECENT_VIDEOS), R.id.txt_position));
        assertEquals("1/2", text(open(VideoActivity.class, "POSITION", 0, "SavedVideoGridFragment"), R.id.txt_position));
    }

    /**
     * Status files live under WhatsApp/Media/.Statuses below external storage; deviceFile writes
     * the path's own bytes as content.
     */
    private static File status(String name, int minutesOld) throws IOException {
        return TestSupport.deviceFile("WhatsApp/Media/.Statuses/" + name, minutesOld);
    }

    /**
     * Only builds the path where a save should land; it does not create the file.
     */
    private static File saved(String name) {
        return new File(Environment.getExternalStorageDirectory(), "ChatAssistant/" + name);
    }

    /**
     * Runs every task queued on the main looper, including AsyncTask onPostExecute calls, which
     * still wait for the looper even though remoteData makes the tasks run at once.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DashboardActivity dashboard() {
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        idle();
        return dash;
    }

    /**
     * The position key differs per viewer ("position" or "POSITION"), so callers pass it in; the
     * looper is idled so the viewer's lists are loaded before it is returned.
     */
    private static <T extends Activity> T open(Class<T> cls, String positionKey, int position, String page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra(positionKey, position).putExtra("PAGENAME", page);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Matches the exact class, so a subclass does not count as the page; throws AssertionError
     * when no child fragment has that class.
     */
    private static GridView grid(AppCompatActivity activity, Class<?> page) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_dashboard);
        for (Fragment fragment : shown.getChildFragmentManager().getFragments()) {
            if (fragment.getClass() == page) {
                return (GridView) fragment.getView();
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /**
     * Checks the count first and then the order, comparing each adapter item's file path with the
     * expected file's absolute path.
     */
    private static void assertListed(GridView grid, File... files) {
        assertEquals(files.length, grid.getAdapter().getCount());
        for (int i = 0; i < files.length; i++) {
            assertEquals(files[i].getAbsolutePath(), ((FileObjects) grid.getAdapter().getItem(i)).getFilePath());
        }
    }

    /**
     * Returns the next activity the click started and consumes it, or null when the click started
     * nothing.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Presses a button on the most recently shown dialog, which must be a support AlertDialog,
     * then idles so the choice is handled.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The viewer shows the modified date as "dd LLL" in the default locale and the size as the
     * byte count plus " B"; because deviceFile writes the path's bytes, the size equals the UTF-8
     * length of that path.
     */
    private static void assertShown(Activity viewer, File file) {
        assertEquals(new SimpleDateFormat("dd LLL").format(new Date(file.lastModified())),
                text(viewer, R.id.txt_FileModifiedDate));
        assertEquals(file.length() + " B", text(viewer, R.id.txt_FileSize));
    }

    private static void assertPlaying(VideoActivity player, File file) {
        VideoView view = (VideoView) player.findViewById(R.id.videoView);
        // The player sets the plain absolute path as its video URI, so the URI string equals
        // getAbsolutePath().
        assertEquals(file.getAbsolutePath(), shadowOf(view).getVideoURIString());
    }

    // Share goes through the chooser; WhatsApp directly once installed, else (as Facebook) the chooser
    private static void assertShares(Activity viewer, File file) {
        // The chooser wraps the send intent, whose stream is a content URI under the app's file
        // provider authority; the path check only fits files from the status folder.
        Intent chooser = click(viewer, R.id.img_ShareFile);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("codes.by.vijay.chatassistant.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/WhatsApp/Media/.Statuses/" + file.getName()));

        // With "com.whatsapp" not installed this button also falls back to the chooser; after
        // installing the package, the intent targets it directly and carries the same stream URI.
        assertEquals(Intent.ACTION_CHOOSER, click(viewer, R.id.img_whatsapp).getAction());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(viewer.getPackageManager()).installPackage(whatsapp);
        Intent direct = click(viewer, R.id.img_whatsapp);
        assertEquals("com.whatsapp", direct.getPackage());
        assertEquals(uri, direct.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(Intent.ACTION_CHOOSER, click(viewer, R.id.img_facebook).getAction());
    }
}

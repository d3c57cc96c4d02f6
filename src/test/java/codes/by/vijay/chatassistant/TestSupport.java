package codes.by.vijay.chatassistant;

import android.os.Environment;
import android.support.v4.content.FileProvider;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** What the tests share: the remote data the Firebase stand-in loads, and files on the device. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Points the Firebase Database stand-in at this JSON (loaded at the app process's first use)
     * and the Storage stand-in at a fresh folder; AsyncTasks then run at once on the calling
     * thread (their onPostExecute still waits for the main looper). FileProvider's static cache
     * of roots is emptied, as in a new app process: each test gets a new external storage folder.
     */
    public static void remoteData(String json) throws Exception {
        File file = File.createTempFile("remote", ".json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.file", file.getPath());
        System.setProperty("firebase.storage.dir", Files.createTempDirectory("storage").toString());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Writes a file below external storage, with the given age in minutes. */
    public static File deviceFile(String path, int minutesOld) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(path.getBytes(StandardCharsets.UTF_8));
        }
        file.setLastModified(System.currentTimeMillis() - minutesOld * 60000L);
        return file;
    }
}

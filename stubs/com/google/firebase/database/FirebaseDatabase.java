// Local stand-in for com.google.firebase.database.FirebaseDatabase (not the real Firebase library).
// It keeps one tree of values in memory, loaded at first use from the JSON file named by the system
// property "firebase.database.file" (default stubs/firebase-database.json), and calls the value
// listeners synchronously. The tree and its listeners live as long as the current Application object.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final String TAG = "FirebaseDatabase";
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private static boolean loaded;
    private static Object loadedFor;
    private static Object root;
    private static List<Map.Entry<List<String>, ValueEventListener>> listeners = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    // ---- the tree (package-private, used by DatabaseReference) ----

    private static void ensureLoaded() {
        Object app = ActivityThread.currentApplication();
        if (loaded && app == loadedFor) {
            return;
        }
        loaded = true;
        loadedFor = app;
        listeners = new ArrayList<>();
        root = null;
        File file = new File(System.getProperty("firebase.database.file", "stubs/firebase-database.json"));
        if (!file.isFile()) {
            return;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            root = DatabaseReference.normalize(fromJson(new JSONTokener(text).nextValue()));
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + file, e);
        }
    }

    private static Object fromJson(Object json) throws Exception {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        if (json instanceof JSONObject) {
            Map<String, Object> map = new TreeMap<>();
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return json;
    }

    private static Object get(List<String> path) {
        Object node = root;
        for (String segment : path) {
            if (node instanceof Map) {
                node = ((Map<?, ?>) node).get(segment);
            } else if (node instanceof List && segment.matches("\\d+")
                    && Integer.parseInt(segment) < ((List<?>) node).size()) {
                node = ((List<?>) node).get(Integer.parseInt(segment));
            } else {
                return null;
            }
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> map;
        if (node instanceof Map) {
            map = (Map<String, Object>) node;
        } else {
            map = new TreeMap<>();
            if (node instanceof List) {
                List<?> list = (List<?>) node;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != null) {
                        map.put(String.valueOf(i), list.get(i));
                    }
                }
            }
        }
        String key = path.get(index);
        Object child = put(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(copy(item));
            }
            return list;
        }
        return value;
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    private static DataSnapshot snapshot(List<String> path) {
        synchronized (FirebaseDatabase.class) {
            ensureLoaded();
            return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), copy(get(path)));
        }
    }

    static void addListener(List<String> path, ValueEventListener listener) {
        synchronized (FirebaseDatabase.class) {
            ensureLoaded();
            listeners.add(new AbstractMap.SimpleEntry<>(path, listener));
        }
        // The first onDataChange runs on the calling thread before addListener returns, unlike
        // Firebase, which delivers it later on the main thread; onCancelled is never called here,
        // while Firebase calls it when a read is denied.
        listener.onDataChange(snapshot(path));
    }

    static void removeListener(ValueEventListener listener) {
        synchronized (FirebaseDatabase.class) {
            for (Iterator<Map.Entry<List<String>, ValueEventListener>> it = listeners.iterator(); it.hasNext(); ) {
                if (it.next().getValue() == listener) {
                    it.remove();
                }
            }
        }
    }

    /** Writes a normalized value (null removes) and calls the listeners whose value changed. */
    static void write(List<String> path, Object value) {
        List<Map.Entry<List<String>, ValueEventListener>> changed = new ArrayList<>();
        synchronized (FirebaseDatabase.class) {
            ensureLoaded();
            List<Map.Entry<List<String>, ValueEventListener>> related = new ArrayList<>();
            List<Object> before = new ArrayList<>();
            for (Map.Entry<List<String>, ValueEventListener> entry : listeners) {
                if (related(entry.getKey(), path)) {
                    related.add(entry);
                    before.add(copy(get(entry.getKey())));
                }
            }
            root = put(root, path, 0, value);
            for (int i = 0; i < related.size(); i++) {
                if (!Objects.equals(before.get(i), get(related.get(i).getKey()))) {
                    changed.add(related.get(i));
                }
            }
        }
        for (Map.Entry<List<String>, ValueEventListener> entry : changed) {
            // Listeners run on the writing thread before write returns, unlike Firebase, which
            // raises them later on the main thread.
            entry.getValue().onDataChange(snapshot(entry.getKey()));
        }
    }
}

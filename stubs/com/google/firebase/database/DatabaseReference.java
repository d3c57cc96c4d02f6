// Local stand-in for com.google.firebase.database.DatabaseReference (not the real Firebase library):
// a path into the in-memory tree kept by the stand-in FirebaseDatabase.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {

    private static long lastPushId;

    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    public DatabaseReference child(String childPath) {
        List<String> newPath = new ArrayList<>(path);
        for (String segment : childPath.split("/")) {
            if (!segment.isEmpty()) {
                newPath.add(segment);
            }
        }
        return new DatabaseReference(newPath);
    }

    /** A child with a new key; keys made later sort after keys made earlier (fixed width). */
    public DatabaseReference push() {
        long id;
        synchronized (DatabaseReference.class) {
            lastPushId = Math.max(System.currentTimeMillis() * 1000, lastPushId + 1);
            id = lastPushId;
        }
        // Keys here are a dash and nineteen digits, not the 20-character push IDs Firebase makes.
        return child(String.format("-%019d", id));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * Writes at once and returns nothing, where Firebase's setValue returns a Task that completes
     * asynchronously.
     */
    public void setValue(Object value) {
        FirebaseDatabase.write(path, normalize(value));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.addListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.removeListener(listener);
    }

    static String propertyName(String methodName, int prefix) {
        return Character.toLowerCase(methodName.charAt(prefix)) + methodName.substring(prefix + 1);
    }

    /** Turns a value into the tree's form: String, Long, Double, Boolean, TreeMap, List or null. */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(normalize(item));
            }
            return list.isEmpty() ? null : list;
        }
        Map<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object item = normalize(entry.getValue());
                if (item != null) {
                    map.put(String.valueOf(entry.getKey()), item);
                }
            }
        } else {
            for (Method method : value.getClass().getMethods()) {
                String name = method.getName();
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (prefix == 0 || name.length() == prefix || name.equals("getClass")
                        || method.getParameterTypes().length != 0 || Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                try {
                    Object item = normalize(method.invoke(value));
                    if (item != null) {
                        map.put(propertyName(name, prefix), item);
                    }
                } catch (Exception e) {
                    throw new RuntimeException("cannot read " + name + " of " + value.getClass().getName(), e);
                }
            }
        }
        return map.isEmpty() ? null : map;
    }
}

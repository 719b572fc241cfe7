// Stand-in for the Firebase Realtime Database (not served here): a small server in the app's
// process. It keeps one tree of values, starting from the data file database.json in stubs/,
// and delivers values to listeners on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    /** The server's key order: keys that are whole numbers first, in numeric order, then the rest. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Long x = asNumber(a), y = asNumber(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private static FirebaseDatabase instance;

    private final TreeMap<String, Object> root = new TreeMap<>(KEY_ORDER);
    private final List<Listener> listeners = new ArrayList<>();

    private static class Listener {
        final List<String> path;
        final ValueEventListener callback;

        Listener(List<String> path, ValueEventListener callback) {
            this.path = path;
            this.callback = callback;
        }
    }

    public static FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            instance.load();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, new ArrayList<String>()).child(path);
    }

    private void load() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/database.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            root.putAll(fromJson(new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8))));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("database.json cannot be read", e);
        }
    }

    private static TreeMap<String, Object> fromJson(JSONObject json) throws JSONException {
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            value = value instanceof JSONObject ? fromJson((JSONObject) value) : DataSnapshot.plain(value);
            if (value != null) {
                node.put(key, value);
            }
        }
        return node;
    }

    static Long asNumber(String key) {
        // Keys of up to 18 digits, with an optional minus sign, count as numbers here, while the
        // real database treats only keys that parse as 32-bit integers as numeric.
        return key.matches("-?\\d{1,18}") ? Long.valueOf(key) : null;
    }

    Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return DataSnapshot.toTree(node);
    }

    @SuppressWarnings("unchecked")
    void write(List<String> path, Object value) {
        TreeMap<String, Object> parent = root;
        // An empty path (the root reference) makes this subList call throw in this stub, while the
        // real client's setValue at the root replaces the whole tree.
        for (String key : path.subList(0, path.size() - 1)) {
            Object child = parent.get(key);
            if (!(child instanceof TreeMap)) {
                child = new TreeMap<String, Object>(KEY_ORDER);
                parent.put(key, child);
            }
            parent = (TreeMap<String, Object>) child;
        }
        String last = path.get(path.size() - 1);
        if (value == null) {
            parent.remove(last);
        } else {
            parent.put(last, value);
        }
        for (Listener listener : new ArrayList<>(listeners)) {
            if (related(listener.path, path)) {
                deliver(listener.path, listener.callback);
            }
        }
    }

    void listen(List<String> path, ValueEventListener callback) {
        listeners.add(new Listener(path, callback));
    }

    void unlisten(List<String> path, ValueEventListener callback) {
        for (Listener listener : listeners) {
            if (listener.path.equals(path) && listener.callback == callback) {
                listeners.remove(listener);
                return;
            }
        }
    }

    /** Posts the node's value as it is now, after the caller returns, as the real client does. */
    void deliver(final List<String> path, final ValueEventListener callback) {
        final DataSnapshot snapshot = new DataSnapshot(read(path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onDataChange(snapshot);
            }
        });
    }

    private static boolean related(List<String> listened, List<String> written) {
        int n = Math.min(listened.size(), written.size());
        return listened.subList(0, n).equals(written.subList(0, n));
    }
}

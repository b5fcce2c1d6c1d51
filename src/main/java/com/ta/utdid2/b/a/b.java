/*
 * A small key-value store kept in one file (the external copy that c.java keeps). It reads the file when opened;
 * its editor a stages puts, removes and a clear, and commit writes the whole set back to the file.
 */
package com.ta.utdid2.b.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class b {
    private final File file;
    /**
     * Live contents: filled from the file in the constructor, changed only by commit, and written
     * out whole by write.
     */
    private final HashMap<String, Object> map = new HashMap<>();

    b(File file) {
        this.file = file;
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Deserialisation resolves only the classes in this list. Any other class
                    // throws InvalidClassException, which the catch below reports.
                    if (!Arrays.asList("java.util.HashMap", "java.lang.Number", "java.lang.Long", "java.lang.Integer",
                            "java.lang.Float", "java.lang.Boolean", "java.lang.String").contains(desc.getName())) {
                        throw new InvalidClassException(desc.getName());
                    }
                    return super.resolveClass(desc);
                }
            }) {
                Object read = in.readObject();
                if (read instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) read).entrySet()) {
                        // Keys become strings through String.valueOf, so a null key is stored
                        // under "null".
                        map.put(String.valueOf(e.getKey()), e.getValue());
                    }
                }
            } catch (Exception e) {
                // Any read error leaves the map empty, because entries are copied only after
                // readObject returns.
                e.printStackTrace();
            }
        }
    }

    public long getLong(String key, long def) {
        Object v = map.get(key);
        // Only a stored Long counts here. A value put through the int overload is an Integer and
        // gives def.
        return v instanceof Long ? (Long) v : def;
    }

    public String getString(String key, String def) {
        Object v = map.get(key);
        return v instanceof String ? (String) v : def;
    }

    public Map<String, ?> getAll() {
        // Returns a copy, so changes to the returned map don't reach the store.
        return new HashMap<>(map);
    }

    /** Opens an editor for this store. */
    public a a() {
        return new a();
    }

    /** Whether the file still holds this store's data, so nothing needs writing again. */
    public boolean b() {
        return file.exists();
    }

    private boolean write() {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(map);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // commit reports false then, but the in-memory map already holds the committed change.
            return false;
        }
    }

    public class a {
        private final HashMap<String, Object> puts = new HashMap<>();
        private final java.util.HashSet<String> removes = new java.util.HashSet<>();
        private boolean clear = false;

        public a a(String key, String value) {
            return put(key, value);
        }

        public a a(String key, int value) {
            return put(key, value);
        }

        public a a(String key, long value) {
            return put(key, value);
        }

        public a a(String key, float value) {
            return put(key, value);
        }

        public a a(String key, boolean value) {
            return put(key, value);
        }

        /** Removes key. */
        public a a(String key) {
            // Removing drops any staged put for the key, and a later put drops the removal, so the
            // last call for a key wins. For example, put x and then remove x leaves x removed
            // after commit.
            puts.remove(key);
            removes.add(key);
            return this;
        }

        /** Clears the whole store before the staged puts. */
        public a b() {
            clear = true;
            // Staged removals are dropped because the clear covers them. Staged puts stay and are
            // applied after the clear.
            removes.clear();
            return this;
        }

        private a put(String key, Object value) {
            removes.remove(key);
            puts.put(key, value);
            return this;
        }

        public boolean commit() {
            // Locks the outer store so that commits from two editors don't interleave.
            synchronized (b.this) {
                // Order matters: clear first, then removals, then puts. So a clear followed by a
                // put of y leaves only y.
                if (clear) map.clear();
                for (String key : removes) map.remove(key);
                map.putAll(puts);
                // Resets the editor so it can stage a new batch.
                clear = false;
                puts.clear();
                removes.clear();
                return write();
            }
        }
    }
}

/*
 * Provides a file-backed key-value store with one file named name + ".xml" per store name in a
 * fixed directory, plus a per-file cache. d.a(name, mode) returns the cached store unless it is
 * marked obsolete. Otherwise it restores a ".bak" copy if one exists, reads the file through e.a
 * into a map, and installs or refreshes the cached store under LOCK. Each store (inner class a)
 * serves reads from its map under its own monitor. Its editor a_2 gathers pending changes, and
 * commit applies them, rewrites the whole file with a backup-then-write scheme, and afterwards
 * notifies listeners.
 */
package com.ta.utdid2.b.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParserException;

public class d {
    /**
     * Static, so it is shared by every d instance. It guards the stores cache and every commit,
     * including the disk write, so commits on all stores run one at a time.
     */
    private static final Object LOCK = new Object();

    /**
     * Guards reads of dir. The field is assigned only in the constructor.
     */
    private final Object dirLock = new Object();
    private HashMap<File, a> stores = new HashMap<>();
    private File dir;

    /**
     * Rejects names with a path separator so the file always sits directly in dir; for example
     * "x/y" throws IllegalArgumentException.
     */
    private File a(File dir, String file) {

        if (file.indexOf(File.separatorChar) >= 0) {
            throw new IllegalArgumentException("File " + file + " contains a path separator");
        }

        return new File(dir, file);
    }

    /**
     * A null or empty path throws. The directory is not created here; a(File) in the store tries
     * that later when a write fails.
     */
    public d(String dir) {
        if (null != dir && dir.length() > 0) {
            this.dir = new File(dir);
        } else {
            throw new RuntimeException("Directory can not be empty");
        }
    }

    private File a() {
        synchronized (dirLock) {
            return dir;
        }
    }

    /**
     * The store name gets ".xml" appended, so "prefs" maps to dir/prefs.xml. The separator check
     * in a(File, String) therefore applies to the name itself.
     */
    private File b(String name) {
        String fileName = name + ".xml";
        return a(a(), fileName);
    }

    /**
     * Holds one file's entries in memory. After a successful commit the obsolete flag is set,
     * which makes d.a(name, mode) reload the file instead of returning this instance.
     */
    private static final class a implements b {
        private static final Object c = new Object();
        private boolean obsolete = false;
        private final int mode;
        private final File file;
        private final File backup;

        /**
         * Raw map. getString and getLong cast stored values, so a value of another type under the
         * same key throws ClassCastException.
         */
        private Map map;
        /**
         * Listeners are weakly held keys, so a listener nobody else references drops out. The
         * values are never read.
         */
        private WeakHashMap<b_2, Object> listeners;

        /**
         * A null map becomes an empty HashMap. The backup path is the file path plus ".bak".
         */
        a(File path, int mode, Map map) {
            file = path;
            backup = d.a(path);
            this.mode = mode;
            this.map = null != map ? map : new HashMap();

            listeners = new WeakHashMap<b_2, Object>();
        }

        @Override
        public boolean a_4() {
            return null != file && new File(file.getAbsolutePath()).exists();
        }

        public void a(boolean obsolete) {
            synchronized (this) {
                this.obsolete = obsolete;
            }
        }

        public boolean c() {
            synchronized (this) {
                return obsolete;
            }
        }

        /**
         * A null map is ignored and the old entries stay. d.a(name, mode) passes null when the
         * file is missing, unreadable or failed to load.
         */
        public void a(Map m) {
            if (null != m) {
                synchronized (this) {
                    map = m;
                }
            }
        }

        /**
         * Returns a copy, so callers can iterate it without holding the store's lock or seeing
         * later commits.
         */
        @Override
        public Map<String, ?> getAll() {
            synchronized (this) {
                return new HashMap(map);
            }
        }

        @Override
        public String getString(String k, String v) {
            synchronized (this) {
                String value = (String) map.get(k);
                return null != value ? value : v;
            }
        }

        /**
         * A stored Long is unboxed. A missing key returns the default v.
         */
        @Override
        public long getLong(String k, long v) {
            synchronized (this) {
                Long value = (Long) map.get(k);
                return null != value ? value : v;
            }
        }

        /**
         * Each call creates a separate editor with its own pending changes.
         */
        @Override
        public b.a a() {
            return new a_2();
        }

        /**
         * On FileNotFoundException it creates the parent directory (one level only) and retries
         * once. It returns null if mkdir fails or the retry also fails. mkdir also returns false
         * when the directory already exists.
         */
        private FileOutputStream a(File file) {

            FileOutputStream stream = null;

            try {
                stream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                File parent = file.getParentFile();
                if (!parent.mkdir()) {
                    return null;
                }

                try {
                    stream = new FileOutputStream(file);
                } catch (FileNotFoundException e2) {
                }
            }
            return stream;
        }

        /**
         * If a backup already exists, it is kept as the last good copy and the current file is
         * deleted. Otherwise the current file is renamed to the backup, and a failed rename aborts
         * the write. The backup is deleted only after the full map has been written and the stream
         * closed. On any failure the partial file is deleted, so the next load restores the
         * backup. Returns true only on a complete write.
         */
        private boolean d() {
            boolean fileExists = this.file.exists();
            if (fileExists) {
                if (backup.exists()) {
                    this.file.delete();
                } else {
                    if (!file.renameTo(backup)) {
                        return false;
                    }
                }
            }
            FileOutputStream str = null;
            try {
                str = a(file);
                if (str == null) {
                    return false;
                }
                e.a(map, str);
                str.close();
                backup.delete();
                return true;
            } catch (Exception e) {
                if (null != str) {
                    try {
                        str.close();
                    } catch (Throwable t) {
                    }
                }
                if (file.exists()) {
                    file.delete();
                }
                return false;
            }
        }

        /**
         * Pending edits keyed by name, so a later edit of the same key replaces an earlier one
         * before commit.
         */
        public final class a_2 implements b.a {
            private final Map<String, Object> modified = new HashMap<String, Object>();
            private boolean clear = false;

            @Override
            public b.a a(String k, String v) {
                synchronized (this) {
                    modified.put(k, v);
                    return this;
                }
            }

            @Override
            public b.a a(String k, int v) {
                synchronized (this) {
                    modified.put(k, v);
                    return this;
                }
            }

            @Override
            public b.a a(String k, long v) {
                synchronized (this) {
                    modified.put(k, v);
                    return this;
                }
            }

            @Override
            public b.a a(String k, float v) {
                synchronized (this) {
                    modified.put(k, v);
                    return this;
                }
            }

            @Override
            public b.a a(String k, boolean v) {
                synchronized (this) {
                    modified.put(k, v);
                    return this;
                }
            }

            /**
             * The editor instance marks removal. No value put through the other methods can be
             * this object, and commit tests it by identity.
             */
            @Override
            public b.a a(String k) {
                synchronized (this) {
                    modified.put(k, this);
                    return this;
                }
            }

            /**
             * The clear step runs before the pending entries are applied, so edits in the same
             * editor survive it whatever the call order. For example a("x","1") then b() then
             * commit leaves only x=1.
             */
            @Override
            public b.a b() {
                synchronized (this) {
                    clear = true;
                    return this;
                }
            }

            /**
             * Locks are taken in the order LOCK, editor, store. The disk write also happens under
             * LOCK, so concurrent commits cannot interleave their writes.
             */
            @Override
            public boolean commit() {
                boolean result = false;
                boolean hasListeners = false;
                List listenerKeys = null;
                Set listeners = null;

                synchronized (d.LOCK) {
                    // The listener set is copied while LOCK is held, so changes to the WeakHashMap
                    // during notification do not affect the loop.
                    hasListeners = d.a.this.listeners.size() > 0;

                    if (hasListeners) {
                        listenerKeys = new ArrayList();
                        listeners = new HashSet(d.a.this.listeners.keySet());
                    }

                    synchronized (this) {
                        // Readers hold the store's lock, so its map is changed under that lock too.
                        synchronized (d.a.this) {
                            if (clear) {
                                d.a.this.map.clear();
                                clear = false;
                            }

                            Set<Map.Entry<String, Object>> set = modified.entrySet();
                            for (Map.Entry<String, Object> e : set) {
                                String k = e.getKey();
                                Object v = e.getValue();

                                // the editor itself marks a removed key
                                if (v == this) {
                                    d.a.this.map.remove(k);
                                } else {
                                    d.a.this.map.put(k, v);
                                }

                                if (hasListeners) {
                                    listenerKeys.add(k);
                                }
                            }

                            modified.clear();
                        }
                    }

                    // The in-memory map is already updated even when this write fails and result
                    // is false. Only a successful write marks the store obsolete.
                    result = d.a.this.d();
                    if (result) {
                        d.a.this.a(true);
                    }
                }

                // Notification happens after LOCK is released, so a listener may read the store
                // again. Keys are visited from last to first, and each key goes to every listener
                // in the snapshot.
                if (hasListeners) {
                    for (int i = listenerKeys.size() - 1; i >= 0; i--) {
                        String k = (String) listenerKeys.get(i);

                        for (Object l : listeners) {
                            if (null != l) {
                                ((b_2) l).a(d.a.this, k);
                            }
                        }
                    }
                }

                return result;
            }
        }
    }

    /**
     * Resolves dir/name.xml and returns the cached store if it exists and is not obsolete. The
     * file is read outside LOCK, and the cache is then updated under LOCK again.
     */
    public b a(String name, int mode) {
        File file = b(name);
        a cache = null;
        synchronized (LOCK) {
            cache = stores.get(file);
            if (null != cache && !cache.c()) {
                return cache;
            }
        }

        Map map = null;

        File backup = a(file);
        // A surviving backup means a write did not finish, so the backup replaces the main file
        // before reading.
        if (backup.exists()) {
            file.delete();
            backup.renameTo(file);
        }

        // If the file is missing or unreadable, map stays null.
        if (file.exists() && file.canRead()) {
            FileInputStream str = null;
            try {
                str = new FileInputStream(file);
                map = e.a(str);
                str.close();
            } catch (XmlPullParserException e) {
                // parsing failed: close the first stream, reopen the file and only read its raw bytes
                try {
                    str.close();
                    str = new FileInputStream(file);
                    byte[] buffer = new byte[str.available()];
                    str.read(buffer);
                } catch (Exception ioe) {
                    if (null != str) {
                        try {
                            str.close();
                        } catch (Throwable t) {
                        }
                    }
                    if (null != str) {
                        try {
                            str.close();
                        } catch (Throwable t) {
                        }
                    }
                }
            } catch (Exception e) {
                if (null != str) {
                    try {
                        str.close();
                    } catch (Throwable t) {
                    }
                }
            } finally {
                if (null != str) {
                    try {
                        str.close();
                    } catch (Throwable t) {
                    }
                }
            }
        }

        // If an obsolete store was found, only its map is swapped in and its obsolete flag is left
        // as it was. Otherwise the cache is checked again, because another thread may have added
        // this file since the first check.
        synchronized (LOCK) {
            if (null != cache) {
                cache.a(map);
            } else {
                cache = stores.get(file);
                if (null == cache) {
                    // mode is only stored on the new store.
                    cache = new a(file, mode, map);
                    stores.put(file, cache);
                }
            }
        }

        return cache;
    }

    /**
     * Backup path example: dir/prefs.xml becomes dir/prefs.xml.bak.
     */
    private static File a(File file) {
        return new File(file.getPath() + ".bak");
    }

}

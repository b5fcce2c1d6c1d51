/*
 * Keeps one key-value set in two copies: the app's SharedPreferences a, and the copy a_5 opened
 * through a_8 in a directory under external storage. If one copy is wiped, it can be restored from
 * the other. The constructor compares timestamps stored in each copy and overwrites the older copy
 * with the newer one. putString and remove stage changes in both editors, and commit writes both,
 * stamping "t" in single-process mode. getString reads a first and falls back to a_5.
 */
package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.a.a.g;

import java.io.File;
import java.util.Map;
import java.util.Set;

/**
 * 双份存储，同时使用 SharedPreferences（SP） 和 External Store（文件存储），其中一份数据被清理后可从另一份恢复。
 * 键 "t" 为内部存储的提交时间，"t2" 为同步基线时间。
 */
public class c {

    /**
     * SharedPreferences 名称
     */
    private String b = "";
    /**
     * External Store 目录名
     */
    private String c = "";
    private boolean f = false;
    /**
     * SDCard 是否可读
     */
    private boolean g_2 = false;
    /**
     * SDCard 是否可写
     */
    private boolean h = false;
    /**
     * 内部存储中的 SharedPreferences
     */
    private SharedPreferences a = null;

    /**
     * 外部存储中的 SharedPreferences
     */
    private b a_5 = null;
    /**
     * This editor for a is created lazily by b() and kept, so staged puts build up until commit
     * writes them.
     */
    private SharedPreferences.Editor a_6 = null;

    /**
     * This editor for a_5 is created by b() only when external storage is writable. commit
     * recreates it when a_5 is opened late.
     */
    private b.a a_7 = null;
    private Context mContext = null;
    private d a_8 = null;

    /**
     * @param dirName      外部存储目录名
     * @param name         SharedPreferences 名称
     * @param multiprocess 是否开启多进程
     */
    public c(Context context, String dirName, String name, boolean isPrimary, boolean multiprocess) {
        // These start as the "t" commit times of a and a_5. In multiprocess mode they are
        // overwritten with the "t2" values, and the baseline step at the end compares whichever
        // pair they last held.
        long currentT = 0, lastT = 0;
        this.f = isPrimary;
        // Field initializers, including i = false declared further down, run before this body, so
        // this assignment is the value that sticks.
        this.i = multiprocess;
        this.b = name;
        this.c = dirName;
        this.mContext = context;

        if (context != null) {
            a = context.getSharedPreferences(this.b, 0);
            currentT = a.getLong("t", 0);
        }

        String storageState = null;
        try {
            storageState = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // g_2 records whether external storage is readable and h whether it is writable. Only
        // MEDIA_MOUNTED sets both, MEDIA_MOUNTED_READ_ONLY sets g_2 alone, and any other state
        // clears both.
        if (g.a(storageState)) {
            h = g_2 = false;
        } else {
            if (storageState.equals(Environment.MEDIA_MOUNTED)) { // 可读写
                h = g_2 = true;
            } else {
                if (storageState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) { // 只读
                    h = false;
                    g_2 = true;
                } else {
                    h = g_2 = false;
                }
            }
        }

        /**
         * 如果 SDCard 可读或可写，那么将内部文件和外部文件做对比，选择更新的那个作为数据源
         */
        do {
            // do-while(false) lets each failed precondition jump to the baseline step, leaving a_5
            // null.
            if (!g_2 && !h) break;
            if (context == null) break;
            if (g.a(dirName)) break;

            a_8 = a(dirName);

            if (a_8 == null) break;


            try {
                a_5 = a_8.a(name, Context.MODE_PRIVATE);
                lastT = a_5.getLong("t", 0);

                // Single-process mode compares the "t" commit times. For example, a at 2000
                // against a_5 at 1500 copies a over a_5. A tie also copies a outward, so a_5 wins
                // only when it is strictly newer. Each target is reopened after copying.
                if (!multiprocess) {
                    if (currentT > lastT) { // 内部文件比外部文件新，拷贝
                        a(a, a_5);
                        a_5 = a_8.a(name, Context.MODE_PRIVATE);
                    } else if (currentT < lastT) { // 外部文件比内部文件新，拷贝
                        a(a_5, a);
                        a = context.getSharedPreferences(this.b, 0);
                    } else if (currentT == lastT) {
                        a(a, a_5);
                        a_5 = a_8.a(name, Context.MODE_PRIVATE);
                    }
                    break;
                }

                // Multiprocess mode compares the "t2" baselines instead, with the opposite
                // direction. A smaller nonzero t2 in a, for example 1000 against 3000, copies a
                // over a_5. A zero on one side means that copy was wiped, so it is restored from
                // the other.
                currentT = a.getLong("t2", 0);
                try {
                    lastT = a_5.getLong("t2", 0);
                    if (currentT < lastT && currentT > 0) {
                        a(a, a_5);
                        a_5 = a_8.a(name, Context.MODE_PRIVATE);
                    } else if (currentT > lastT && lastT > 0) {
                        a(a_5, a);
                        a = context.getSharedPreferences(this.b, 0);
                    } else if (currentT == 0 && lastT > 0) {
                        // 内部存储被清空了
                        a(a_5, a);
                        a = context.getSharedPreferences(this.b, 0);
                    } else if (lastT == 0 && currentT > 0) {
                        // 外部存储被清空了
                        a(a, a_5);
                        a_5 = a_8.a(name, Context.MODE_PRIVATE);
                    } else if (currentT == lastT) {
                        // 修改前内部和外部的时间是一样的
                        // 数据是同步的
                        a(a, a_5);
                        a_5 = a_8.a(name, Context.MODE_PRIVATE);
                    }
                } catch (Exception e) {
                }
            } catch (Exception e) {

            }

        } while (false);

        // 设置基线时间
        if (currentT == lastT && (currentT != 0 || lastT != 0)) {
            // Equal timestamps that are nonzero mean both copies already share a baseline, so no
            // new "t2" is written.
            return;
        }
        long bootT = System.currentTimeMillis();
        // In single-process mode a new "t2" is written every time. In multiprocess mode it is
        // written only when both values were 0.
        if (!i || (i && currentT == 0 && lastT == 0)) {
            if (a != null) {
                SharedPreferences.Editor p = a.edit();
                p.putLong("t2", bootT);
                p.commit();
            }
            try {
                // 将时间戳写入External
                if (a_5 != null) {
                    b.a p = a_5.a();
                    p.a("t2", bootT);
                    p.commit();
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Also stores the new object in a_8, which lets commit reopen a_5 later. Returns null when no
     * directory could be resolved.
     */
    private d a(String dirName) {
        File dir = a_5(dirName);
        d store = null;
        if (dir != null) {
            store = a_8 = new d(dir.getAbsolutePath());
        }
        return store;
    }

    /**
     * 取文件存储的根路径
     */
    private File a_5(String dirName) {
        File parent = Environment.getExternalStorageDirectory();

        if (parent == null) return null;
        // Joins the external storage root and dirName, so root /sdcard with dirName abc gives
        // /sdcard/abc.
        File dir = new File(String.format("%s%s%s", parent.getAbsolutePath(), File.separator, dirName));
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    /**
     * 将主容器中的KV拷贝到备份中
     */
    private void a(SharedPreferences src, b target) {
        // Only String, Integer, Long, Float and Boolean values are copied, so string-set entries
        // are skipped. "t" and "t2" are Longs, so the target takes on the source's timestamps. A
        // failed commit is ignored.
        if (src == null || target == null) return;
        b.a editor = target.a();
        if (editor == null) return;

        // 保证是全量拷贝，避免删除不彻底
        editor.b();

        Map<String, ?> map = src.getAll();

        Set<String> keys = map.keySet();
        for (String key : keys) {
            Object v = map.get(key);
            if (v instanceof String) {
                editor.a(key, (String) v);
            } else if (v instanceof Integer) {
                editor.a(key, ((Integer) v).intValue());
            } else if (v instanceof Long) {
                editor.a(key, ((Long) v).longValue());
            } else if (v instanceof Float) {
                editor.a(key, ((Float) v).floatValue());
            } else if (v instanceof Boolean) {
                editor.a(key, ((Boolean) v).booleanValue());
            }
        }

        try {
            editor.commit();
        } catch (Exception e) {
        }
    }


    /**
     * 将备份容器的KV拷贝到主容器中
     */

    private void a(b store, SharedPreferences prefs) {
        // Does the reverse of the copy above. It clears prefs, copies the same five value types
        // and commits. The commit's boolean result is not checked.
        if (store == null || prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) return;

        editor.clear();

        Map<String, ?> map = store.getAll();

        Set<String> keys = map.keySet();
        for (String key : keys) {
            Object value = map.get(key);
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, ((Integer) value).intValue());
            } else if (value instanceof Long) {
                editor.putLong(key, ((Long) value).longValue());
            } else if (value instanceof Float) {
                editor.putFloat(key, ((Float) value).floatValue());
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, ((Boolean) value).booleanValue());
            }
        }
        editor.commit();
    }

    /**
     * 刷新备份缓存的数据到硬盘
     */
    private boolean c() {
        // Returns false without doing anything when a_5 is null. Returns true at once when a_5.b()
        // is true, and otherwise runs a full commit().
        boolean flush = false;
        if (a_5 != null) {
            flush = a_5.b();

            if (flush) return flush;

            commit();
        }

        return flush;
    }

    /**
     * 准备输出容器
     */
    private void b() {
        // Runs before every put and remove so both editors exist. Its final c() call may commit
        // edits that are already staged.
        if (a_6 == null && a != null) {
            a_6 = a.edit();
        }

        // 外部存储可写时才初始化备份的输出容器
        if (h) {
            if (a_7 == null && a_5 != null) {
                a_7 = a_5.a();
            }
        }

        c();
    }

    //是否开启多进程
    private boolean i = false;

    /**
     * 写入KV
     */
    public void putString(String key, String value) {
        //key 为空或为保留键时不写入
        if (g.a(key) || key.equals("t")) return;
        //准备输出容器
        b();
        // The value is staged in both editors and reaches storage only on commit. "t" is refused
        // above, so only commit ever sets it.
        if (a_6 != null) {
            a_6.putString(key, value);
        }

        if (a_7 != null) {
            a_7.a(key, value);
        }
    }

    /**
     * 移除KV
     */
    public void remove(String key) {
        // The same key rule as putString applies, so the reserved "t" can never be removed.
        if (g.a(key) || key.equals("t")) return;
        b();
        if (a_6 != null) {
            a_6.remove(key);
        }

        if (a_7 != null) {
            a_7.a(key);
        }

    }

    /**
     * 更新到硬盘
     */
    public boolean commit() {
        // ret turns false if either editor's commit fails or throws.
        boolean ret = true;
        long bootT = System.currentTimeMillis();

        if (a_6 != null) {
            // Only single-process mode stamps "t". A commit at time 5000 stores t=5000, which the
            // next constructor compares against a_5's "t".
            if (!i && a != null) {
                a_6.putLong("t", bootT);
            }

            if (!a_6.commit()) ret = false;
        }

        if (a != null && mContext != null) {
            a = mContext.getSharedPreferences(b, 0);
        }

        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }

        do {
            if (g.a(state)) break;
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                // If the external copy was unavailable at construction but storage is now mounted,
                // it is opened and synced here. Single-process mode copies a outward and
                // multiprocess mode copies a_5 inward. a_7 is then recreated.
                if (a_5 == null) {
                    d store = a(c);
                    if (store != null) {
                        a_5 = store.a(b, 0);
                        if (!i) a(a, a_5);
                        else a(a_5, a);
                        // 重新打开Editors
                        a_7 = a_5.a();
                    }
                } else {
                    try {
                        if (a_7 != null && !a_7.commit()) ret = false;
                    } catch (Exception e) {
                        ret = false;
                    }
                }
            }

            // Reopens a_5 from a_8 so later reads see the committed data. On read-only storage
            // this happens only if a_5 already existed.
            if (state.equals(Environment.MEDIA_MOUNTED) || (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && a_5 != null)) {
                try {
                    if (a_8 != null) {
                        a_5 = a_8.a(b, 0);
                    }
                } catch (Exception e) {

                }
            }
        } while (false);

        return ret;
    }

    /**
     * 获取数据
     *
     * @return 如果不存在，则返回""
     */
    public String getString(String key) {
        // c() may commit staged edits first. A value from a that passes the g.a check is returned.
        // Otherwise a_5 is asked, and "" is the default when neither holds the key.
        String s = "";
        c();
        if (a != null) {
            s = a.getString(key, "");
            if (!g.a(s)) return s;
        }

        if (a_5 != null) {
            s = a_5.getString(key, "");
            return s;
        }

        return "";
    }
}

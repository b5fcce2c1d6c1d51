/*
 * A directory that holds b stores, one file per name (the external copy that c.java keeps beside the app's
 * SharedPreferences).
 */
package com.ta.utdid2.b.a;

import java.io.File;

public class d {
    private final String dir;

    public d(String dir) {
        this.dir = dir;
    }

    /** Opens the store called name in this directory; mode is kept for the SharedPreferences-like call. */
    public b a(String name, int mode) {
        return new b(new File(dir, name));
    }
}

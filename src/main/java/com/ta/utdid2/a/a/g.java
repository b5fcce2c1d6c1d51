/*
 * String helper for c.java: a(s) tells whether a string is missing or empty.
 */
package com.ta.utdid2.a.a;

public class g {
    public static boolean a(String s) {
        return s == null || s.length() == 0;
    }
}

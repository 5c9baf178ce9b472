/*
 * Stand-in for the maker's utility library: null-safe equality.
 */
package tv.athena.util;

public final class FP {
    public static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}

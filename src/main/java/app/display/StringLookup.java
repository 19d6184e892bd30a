/*
 * Calling lookup always throws a NullPointerException, as throw null does.
 */
package app.display;

public class StringLookup {
    public String lookup(String resId) {
        throw null;
    }
}

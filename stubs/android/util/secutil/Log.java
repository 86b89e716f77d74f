// Stand-in for the maker's secure log: writes to the stock debug log.
package android.util.secutil;

public final class Log {

    public static int secD(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }
}

// Stand-in for the Android desugaring library's j$.util.DesugarTimeZone: the platform's TimeZone.
package j$.util;

import java.util.TimeZone;

public final class DesugarTimeZone {
    private DesugarTimeZone() {
    }

    public static TimeZone getTimeZone(String id) {
        return TimeZone.getTimeZone(id);
    }
}

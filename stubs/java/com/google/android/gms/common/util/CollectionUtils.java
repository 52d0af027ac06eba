// Stand-in for play-services-basement's CollectionUtils, which is served only in 16.x,
// and that version breaks the play-services-analytics 8.4.0 the app uses.
package com.google.android.gms.common.util;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}

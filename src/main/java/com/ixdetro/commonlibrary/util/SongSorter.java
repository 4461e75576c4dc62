/*
 * Sorts a MediaBean list in place by an order code: 4 sorts by title descending, 3 by create time
 * descending and 2 by modified time descending. Code 1 sorts by provider descending, with create
 * time deciding only when both providers are null. Any other code compares every pair as equal, so
 * Collections.sort, which is stable, leaves the list unchanged.
 */
package com.ixdetro.commonlibrary.util;

import com.ixdetro.commonlibrary.widget.manager.MediaBean;

import java.util.Collections;
import java.util.List;

public class SongSorter {
    public static void sortSongs(List<MediaBean> songs, int order) {
        Collections.sort(songs, (s1, s2) -> {
            switch (order) {
                case 4:
                    // A null title sorts before a non-null one, and two nulls compare equal.
                    if (s1.getTitle() == null || s2.getTitle() == null) {
                        return s1.getTitle() != null ? 1 : (s2.getTitle() != null ? -1 : 0);
                    }
                    return s2.getTitle().compareTo(s1.getTitle());
                case 3:
                    long d3 = s2.getCreateTime();
                    long d4 = s1.getCreateTime();
                    return d3 < d4 ? -1 : (d3 == d4 ? 0 : 1);
                case 2:
                    long d1 = s2.getModifiedTime();
                    long d2 = s1.getModifiedTime();
                    return d1 < d2 ? -1 : (d1 == d2 ? 0 : 1);
                case 1:
                    if (s1.getProvider() != null && s2.getProvider() != null) {
                        return s2.getProvider().compareTo(s1.getProvider());
                    }
                    // When exactly one provider is null, that item sorts first; create time
                    // decides only when both are null.
                    if (s1.getProvider() != null) {
                        return 1;
                    } else if (s2.getProvider() != null) {
                        return -1;
                    }
                    long d5 = s2.getCreateTime();
                    long d6 = s1.getCreateTime();
                    return d5 < d6 ? -1 : (d5 == d6 ? 0 : 1);
                default:
                    // No other 'case' matched, do nothing
                    return 0;
            }
        });
    }
}

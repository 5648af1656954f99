/*
 * Collects incoming links under the object's lock, keeping only those with a listed scheme and
 * replacing oversized ones with a marker, until a later activity takes them.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Links received by LinkActivity wait in queue until a freshly created MainActivity takes the
 * first one (SwitchTask kind 1); takeInitialState is the UI's link channel state of the current
 * activity.
 */
public final class SessionRegistry {
    // Longer links are not handed to the UI; it is told {tooLarge: true} instead.
    public static final int maxLinkLength = 65536;

    public final ArrayList queue = new ArrayList();

    public TakeInitialState takeInitialState;

    /** Queues a VIEW link whose scheme is one of ProtocolLinks.linkSchemes; others are ignored. */
    public final synchronized void offer(String link) {
        // A null link, or one without a scheme, yields a null scheme and is dropped.
        String scheme = link == null ? null : Uri.parse(link).getScheme();
        // Lowercased with the root locale, so a scheme written as "ABC" matches whatever the
        // device language is.
        if (scheme == null || !ProtocolLinks.linkSchemes.contains(scheme.toLowerCase(Locale.ROOT)))
            return;
        // Length counts chars: a 70,000-char link queues TooLargeEntry, and the link text itself
        // is not kept.
        queue.add(link.length() > maxLinkLength ? TooLargeEntry.INSTANCE : new LinkEntry(link));
    }
}

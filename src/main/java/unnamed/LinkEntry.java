/*
 * A pending entry holding one link string, fixed when it is constructed.
 */
package unnamed;

public final class LinkEntry implements PendingEntry {
    public final String link;

    public LinkEntry(String link) {
        this.link = link;
    }
}

/*
 * Static string helpers that keep no state. One cuts a host name to its first label. Two split a
 * stanza name at its last "-" into a segment id and a timeline id, so a negative segment id keeps
 * its minus sign. Malformed stanza names end in IllegalArgumentException.
 */
package io.arenadata.adbm.common.utils;

/**
 * Host name and stanza name helpers. A stanza is named {@code <prefix><segmentId>-<timelineId>},
 * e.g. "seg-1-3" for the master (segment -1) on timeline 3 with prefix "seg".
 */
public final class Utils {
    private static final String STANZA_TIMELINE_SEPARATOR = "-";

    private Utils() {
    }

    /**
     * The host name up to its first dot: "sdw1.example.com" gives "sdw1". Null gives null.
     */
    public static String getShortName(String hostName) {
        if (hostName == null) {
            return null;
        }
        int dotIndex = hostName.indexOf('.');
        // A dot at index 0, as in ".local", is not cut, so the whole name comes back rather than
        // an empty string.
        return dotIndex > 0 ? hostName.substring(0, dotIndex) : hostName;
    }

    /**
     * The segment id between the prefix and the last "-" of the stanza name.
     */
    public static int getSegmentIdFromStanza(String stanzaPrefix, String stanzaName) {
        // A null name or a null prefix also ends here with IllegalArgumentException, before any
        // substring is taken.
        if (stanzaName == null || stanzaPrefix == null || !stanzaName.startsWith(stanzaPrefix)) {
            throw new IllegalArgumentException(
                    String.format("Stanza name %s doesn't start with prefix %s", stanzaName, stanzaPrefix));
        }
        String segmentAndTimeline = stanzaName.substring(stanzaPrefix.length());
        // Searching from the end lets a negative segment id keep its minus sign: with prefix
        // "seg", the name "seg-1-3" leaves "-1-3", the last "-" is at index 2, and "-1" parses to
        // -1.
        int separatorIndex = segmentAndTimeline.lastIndexOf(STANZA_TIMELINE_SEPARATOR);
        // Index 0 means nothing comes before the separator: "seg-3" leaves "-3", so there is no
        // segment id to read.
        if (separatorIndex <= 0) {
            throw new IllegalArgumentException(String.format("Stanza name %s has no timeline id", stanzaName));
        }
        // Non-numeric text makes parseInt throw NumberFormatException, which is itself an
        // IllegalArgumentException.
        return Integer.parseInt(segmentAndTimeline.substring(0, separatorIndex));
    }

    /**
     * The timeline id after the last "-" of the stanza name.
     */
    public static int getTimelineIdFromStanza(String stanzaName) {
        // The prefix is not checked here. A trailing "-" leaves an empty string, which parseInt
        // rejects.
        int separatorIndex = stanzaName == null ? -1 : stanzaName.lastIndexOf(STANZA_TIMELINE_SEPARATOR);
        if (separatorIndex < 0) {
            throw new IllegalArgumentException(String.format("Stanza name %s has no timeline id", stanzaName));
        }
        return Integer.parseInt(stanzaName.substring(separatorIndex + 1));
    }
}

/*
 * Checks the stanza and host parsing of Utils: a negative segment id keeps its minus sign, a wrong
 * prefix throws, and a host name without dots comes back whole.
 */
package io.arenadata.adbm.common.utils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.junit.jupiter.api.Test;

class UtilsTest {

    @Test
    void readsSegmentAndTimelineFromStanzaName() {
        assertThat(Utils.getSegmentIdFromStanza("seg", "seg-1-3")).isEqualTo(-1);
        assertThat(Utils.getSegmentIdFromStanza("seg", "seg12-1")).isEqualTo(12);
        assertThat(Utils.getTimelineIdFromStanza("seg-1-3")).isEqualTo(3);
        // The prefix is checked before any parsing, so "seg0-1" with prefix "other" throws.
        assertThatThrownBy(() -> Utils.getSegmentIdFromStanza("other", "seg0-1"))
                .isInstanceOf(IllegalArgumentException.class);
    }

    @Test
    void shortNameIsTheHostNameUpToTheFirstDot() {
        assertThat(Utils.getShortName("sdw1.example.com")).isEqualTo("sdw1");
        assertThat(Utils.getShortName("mdw")).isEqualTo("mdw");
    }
}

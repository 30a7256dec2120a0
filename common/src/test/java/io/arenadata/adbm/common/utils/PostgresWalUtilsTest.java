/*
 * Covers LSN parsing, WAL file naming and WAL segment distance in PostgresWalUtils, plus
 * ControlData parsing of pg_controldata text.
 */
package io.arenadata.adbm.common.utils;

import static org.assertj.core.api.Assertions.assertThat;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

class PostgresWalUtilsTest {

    @Test
    void parsesLsnAndNamesItsWalFile() {
        // The high and low halves of "16/B374D848" are read together as one hex number,
        // 0x16B374D848.
        assertThat(PostgresWalUtils.parseLSN("16/B374D848")).isEqualTo(new BigInteger("16B374D848", 16));
        // 0xB374D848 / 64 MB = segment 0x2C within log id 0x16
        assertThat(PostgresWalUtils.pgWALFileName("16/B374D848", 3)).isEqualTo("00000003000000160000002C");
    }

    @Test
    void countsWalSegmentsAcrossLogIds() {
        // The steps 0/3E to 0/3F, then to 1/00, then to 1/01 make 3, which implies 0x40 segments
        // per log id.
        assertThat(PostgresWalUtils.pgWALFileDifference("00000001000000000000003E", "000000010000000100000001"))
                .isEqualTo(3);
        // Two equal names give a distance of zero.
        assertThat(PostgresWalUtils.pgWALFileDifference("000000010000000000000005", "000000010000000000000005"))
                .isZero();
    }

    @Test
    void controlDataKeepsTheCheckpointAndRecoveryPositions() {
        String output = """
                pg_control version number:            9420600
                Database cluster state:               shut down in recovery
                Latest checkpoint location:           0/C000060
                Latest checkpoint's TimeLineID:       2
                Minimum recovery ending location:     0/D000000
                """;

        // The segment id and role come from the arguments, not from the text, which holds neither.
        // Only the checkpoint, timeline and recovery lines are asserted.
        ControlData controlData = ControlData.parseControlData(output, 3, "m");

        assertThat(controlData.getSegmentId()).isEqualTo(3);
        assertThat(controlData.getRole()).isEqualTo("m");
        assertThat(controlData.getLatestCheckpointLSN()).isEqualTo("0/C000060");
        assertThat(controlData.getLatestCheckpointTimelineId()).isEqualTo(2);
        assertThat(controlData.getMinRecoveryEndingLSN()).isEqualTo("0/D000000");
    }
}

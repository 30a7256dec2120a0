/*
 * Flat Lombok record of one backup's sizes, times, WAL range and databases. It also carries an
 * optional backup config id and a repo hash.
 */
package io.arenadata.adbm.common.model.response;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One pgBackRest backup of one segment, from {@code pgbackrest info}. Times are epoch seconds.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BackupInfoDetail {
    private int segmentId;
    private String stanzaName;
    /**
     * The pgBackRest backup label.
     */
    private String backupName;
    private String type;
    private long databaseSize;
    private long deltaSize;
    private long startTime;
    private long stopTime;
    private String archiveStart;
    private String archiveStop;
    private String archiveMax;
    private String archiveMin;
    private Collection<String> databases;
    private int timelineId;
    /**
     * Boxed, so unlike the primitive fields it can be null.
     */
    private Integer backupConfigId;
    private String repoHash;
}

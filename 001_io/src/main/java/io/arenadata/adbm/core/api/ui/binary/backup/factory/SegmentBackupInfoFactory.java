/*
 * Turns a backup's stored cluster topology JSON into a flat list of per-segment entries for the
 * UI.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.factory;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.ui.model.SegmentBackupInfoDto;

import io.vertx.core.json.Json;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * The per-segment part of a backup from its stored topology: segments without backup info are
 * left out; the repository size is the size the backup takes in the repository.
 */
@Component
public class SegmentBackupInfoFactory {

    /**
     * Hosts are walked in list order and their segments flattened in turn, so the output follows
     * the topology's order. For two hosts with segments (1, 2) and (3), where 2 has no backup
     * info, the result holds 1 then 3. Host and role are null when a segment has no configuration.
     * Malformed JSON makes decodeValue throw DecodeException, and the list returned by toList is
     * unmodifiable.
     */
    public List<SegmentBackupInfoDto> create(String topology) {
        return Json.decodeValue(topology, ClusterTopology.class).getSegmentHostConfigurations().stream()
                .flatMap(host -> host.getSegmentConfigurations().stream())
                .filter(segment -> segment.getBackupInfo() != null)
                .map(segment -> new SegmentBackupInfoDto(segment.getSegmentId(),
                        segment.getConfiguration() != null ? segment.getConfiguration().getHost() : null,
                        segment.getConfiguration() != null ? segment.getConfiguration().getRole() : null,
                        segment.getBackupInfo().getBackupName(),
                        segment.getBackupInfo().getDatabaseSize(),
                        segment.getBackupInfo().getDeltaSize()))
                .toList();
    }
}

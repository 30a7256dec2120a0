/*
 * Supplies two helpers shared by restore processors, both driven by the Camel exchange and the
 * cluster layout. needToRestoreMirrors combines the requested mirror mode with doMirrorsExist,
 * which scans every segment of every host in a topology. createConfigFilesRequest reads the
 * restore type and archive-mode headers from the exchange and picks which backup config the files
 * belong to. It then packs that config, the given files and the cleanup flag into a
 * ConfigFilesRequest.
 */
package io.arenadata.adbm.core.camel.restore.common.processor;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.restore.ArchiveMode;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.restore.common.dto.ConfigFilesForBackupDto;
import io.arenadata.adbm.core.camel.restore.common.dto.ConfigFilesRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.ui.model.MirrorRestoreModeDto;

import org.apache.camel.CamelContext;

public abstract class AbstractRestoreActionProcessor extends AbstractCommonActionProcessor {

    protected AbstractRestoreActionProcessor(ActionService actionService,
                                             ActionFactory actionFactory,
                                             AggregationRepository aggregationRepository,
                                             CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    /**
     * Mirrors are restored only when the mode is anything but NO and the topology has at least one
     * mirror. With mode NO the topology is never scanned, because && short-circuits.
     */
    protected boolean needToRestoreMirrors(ClusterTopology targetClusterTopology, MirrorRestoreModeDto mirrorRestoreMode) {
        return mirrorRestoreMode != MirrorRestoreModeDto.NO && doMirrorsExist(targetClusterTopology);
    }

    /**
     * A segment counts as a mirror when its configuration is not primary and its segment id is not
     * -1, so non-primary entries with id -1 are ignored. An empty host list, or hosts with no
     * segments, give false, since anyMatch on an empty stream is false.
     */
    protected boolean doMirrorsExist(ClusterTopology targetClusterTopology) {
        return targetClusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(shc -> shc.getSegmentConfigurations().stream())
                .anyMatch(sc -> !sc.getConfiguration().isPrimary() && sc.getConfiguration().getSegmentId() != -1);
    }

    /**
     * The return type is Object, but each returning branch builds a ConfigFilesRequest. files and
     * needToCleanup pass through unchanged.
     */
    protected Object createConfigFilesRequest(ExchangeProcessor exchangeProcessor,
                                              ConfigFilesForBackupDto files,
                                              boolean needToCleanup) {
        RestoreType restoreType = exchangeProcessor.getProperty(RequestAttribute.RESTORE_TYPE);
        // A missing header defaults to no overwrite and ArchiveMode.off, so a route that never
        // sets these headers still yields a complete request.
        boolean needOverwriteArchiveMode = exchangeProcessor.getNullableHeader(HeaderAttribute.NEED_OVERWRITE_ARCHIVE_MODE)
                .orElse(false);
        ArchiveMode archiveMode = exchangeProcessor.getNullableHeader(HeaderAttribute.ARCHIVE_MODE)
                .orElse(ArchiveMode.off);

        // A null restore type makes this switch throw NullPointerException before any case is
        // reached.
        switch (restoreType) {
            // COPY and STREAMING share one branch. The files are tied to the source cluster's
            // backup config and tagged with the stream id, so stream details are read for both
            // types.
            case COPY:
            case STREAMING:
                StreamDetailsEntity streamDetails = exchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);
                BackupConfigEntity sourceBackupConfig = exchangeProcessor.getProperty(RouteDataAttribute.SOURCE_BACKUP_CONFIG);

                return ConfigFilesRequest.builder()
                        .sourceBackupConfig(sourceBackupConfig)
                        .configFiles(files)
                        .isForStream(true)
                        .streamId(streamDetails.getId())
                        .needCleanupFiles(needToCleanup)
                        .needOverwriteArchiveMode(needOverwriteArchiveMode)
                        .archiveMode(archiveMode)
                        .build();
            // A self restore uses the cluster's own backup config and leaves the stream id unset.
            case SELF_RESTORE:
                BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
                return ConfigFilesRequest.builder()
                        .sourceBackupConfig(backupConfig)
                        .configFiles(files)
                        .isForStream(false)
                        .needCleanupFiles(needToCleanup)
                        .needOverwriteArchiveMode(needOverwriteArchiveMode)
                        .archiveMode(archiveMode)
                        .build();
            // Any other restore type is rejected here, so a new RestoreType value needs its own
            // case before it can reach this method.
            default:
                throw new UnsupportedOperationException(String.format("Restore type %s is not supported yet", restoreType));
        }
    }
}

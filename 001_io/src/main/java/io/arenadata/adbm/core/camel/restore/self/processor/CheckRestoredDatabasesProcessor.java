/*
 * Validates the databases a restore request asks for and splits them into the sets that later
 * steps read from the exchange. The backup's databases come from the backup info of every segment
 * in its stored topology. The databases a user may pick are either these or, for a restore by
 * restore point name, the list saved in that restore point. Any requested database outside that
 * choice fails the step; otherwise INCLUDED_DATABASES, EXCLUDED_DATABASES and
 * DROP_EXCLUDED_DATABASES are set, and the step is recorded as a CHECK_RESTORED_DATABASES action.
 */
package io.arenadata.adbm.core.camel.restore.self.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.restorepoint.RestorePointMetadataDto;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;
import io.vertx.core.json.Json;

import java.util.Collection;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.val;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class CheckRestoredDatabasesProcessor extends SimpleActionProcessor {
    /**
     * System databases that are never put in either excluded set, even when the request leaves
     * them out.
     */
    private final static Set<String> ALWAYS_KEEP_DATABASES = Set.of("postgres", "template0", "template1");
    private final RestorePointService restorePointService;

    protected CheckRestoredDatabasesProcessor(final ActionService actionService,
                                              final ActionFactory actionFactory,
                                              final AggregationRepository aggregationRepository,
                                              final CamelContext camelContext,
                                              final RestorePointService restorePointService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.restorePointService = restorePointService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        RestoreRequestCamelDto requestDto = exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        val clusterTopology = Json.decodeValue(backup.getTopology(), ClusterTopology.class);
        // Hosts with no segment list and segments with no backup info are skipped. The database
        // names of all the rest are merged into one set, so a name found on several segments
        // appears once.
        val backupDatabases = clusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(val -> Optional.ofNullable(val.getSegmentConfigurations()).stream().flatMap(Collection::stream))
                .map(Segment::getBackupInfo)
                .filter(Objects::nonNull)
                .flatMap(val -> val.getDatabases().stream())
                .collect(Collectors.toSet());

        val availableDatabases = getAvailableDatabases(exchangeProcessor, backupDatabases);
        // Example: the backup has {a, b, postgres}, the restore point lists {a, b, c, postgres}
        // and the request asks for {a}. Nothing is invalid, included is {a}, excluded is {b} and
        // drop-excluded is {b, c}. Asking for {d} instead throws an exception listing [d].
        val invalidDatabases = requestDto.getRestoredDatabases().stream()
                .filter(db -> !availableDatabases.contains(db))
                .collect(Collectors.toSet());
        if (!invalidDatabases.isEmpty())
            throw new IllegalArgumentException(String.format(
                    "Databases for restoring: %s are incorrect", invalidDatabases));

        // A requested database that is available only through the restore point, and not in the
        // backup, passes validation but is left out of this set.
        val includedDatabases = requestDto.getRestoredDatabases().stream()
                .filter(backupDatabases::contains)
                .collect(Collectors.toSet());

        exchangeProcessor.setProperty(RouteDataAttribute.INCLUDED_DATABASES, includedDatabases);
        // Excluded is measured against the backup's databases and drop-excluded against the
        // available ones, so the two can differ only for a restore by restore point name.
        exchangeProcessor.setProperty(RouteDataAttribute.EXCLUDED_DATABASES,
                getExcludedDatabases(backupDatabases, requestDto.getRestoredDatabases()));
        exchangeProcessor.setProperty(RouteDataAttribute.DROP_EXCLUDED_DATABASES,
                getExcludedDatabases(availableDatabases, requestDto.getRestoredDatabases()));
    }

    private Set<String> getAvailableDatabases(ExchangeProcessor exchangeProcessor, Set<String> backupDatabases) {
        RestoreTargetType restoreTargetType = exchangeProcessor.getHeader(HeaderAttribute.RESTORE_TARGET_TYPE);

        // For a restore by restore point name, the restore point is loaded by RESTORE_POINT_ID and
        // its rpMap JSON is decoded. An absent restore point or rpMap throws
        // NoSuchElementException, while metadata with no database list falls back to the backup's
        // databases. Every other target type uses the backup's databases.
        if(restoreTargetType.equals(RestoreTargetType.RP_NAME)) {
          return Optional.ofNullable(restorePointService.getById(exchangeProcessor.getProperty(
                                  RequestAttribute.RESTORE_POINT_ID))
                          .map(RestorePointEntity::getRpMap)
                          .map(rpMap -> Json.decodeValue(rpMap, RestorePointMetadataDto.class))
                  .orElseThrow().getDatabases()).orElse(backupDatabases);
        }

        return backupDatabases;
    }

    /**
     * Returns the given databases minus those requested and minus the system databases in
     * ALWAYS_KEEP_DATABASES.
     */
    private Set<String> getExcludedDatabases(Collection<String> availableDatabases,
                                             Collection<String> restoredDatabases) {
        return availableDatabases.stream()
                .filter(db -> !restoredDatabases.contains(db) && !ALWAYS_KEEP_DATABASES.contains(db))
                .collect(Collectors.toSet());
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_RESTORED_DATABASES)
                .asChildAction(asChildAction)
                .build();
    }
}

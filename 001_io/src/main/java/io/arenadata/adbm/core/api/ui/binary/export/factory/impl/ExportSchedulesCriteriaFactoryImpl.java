/*
 * Builds ExportSchedulesCriteriaDto from a routing context. The cluster id comes from the path,
 * and the enabled flag and username from query parameters. Unlike the other export factories, the
 * create-time window comes from PeriodCriteriaFactory rather than from named parameters. Results
 * are always sorted by default on the update_time column.
 */
package io.arenadata.adbm.core.api.ui.binary.export.factory.impl;

import io.arenadata.adbm.core.api.common.context.Parameters;
import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.common.factory.PaginationSortingCriteriaFactory;
import io.arenadata.adbm.core.api.common.factory.PeriodCriteriaFactory;
import io.arenadata.adbm.core.api.ui.binary.export.factory.ExportSchedulesCriteriaFactory;
import io.arenadata.adbm.core.dto.common.PeriodCriteria;
import io.arenadata.adbm.core.repository.pg.dto.ExportSchedulesCriteriaDto;
import io.arenadata.adbm.core.utils.PgUtil;
import io.vertx.ext.web.RoutingContext;

import java.time.LocalDateTime;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class ExportSchedulesCriteriaFactoryImpl implements ExportSchedulesCriteriaFactory {
    private static final String IS_ENABLED = "isEnabled";
    private static final String USERNAME = "username";
    /**
     * Already the database column name, passed directly as the pagination factory's default sort.
     */
    private static final String UPDATE_TIME = "update_time";
    private final PaginationSortingCriteriaFactory paginationCriteriaFactory;
    private final PeriodCriteriaFactory periodCriteriaFactory;

    @Override
    public ExportSchedulesCriteriaDto create(RoutingContext context) {
        // Computed once so both bounds come from the same PeriodCriteria.
        PeriodCriteria period = periodCriteriaFactory.create(context.queryParams());
        return ExportSchedulesCriteriaDto.builder()
                .clusterId(RoutingContextUtil.urlDecodeId(context.pathParam("clusterId")))
                .isEnabled(Parameters.parseQueryParameter(context, IS_ENABLED, Boolean::parseBoolean))
                .username(RoutingContextUtil.urlDecode(context.queryParams().get(USERNAME)))
                .createTimeFrom(toTimestamp(period.getDatetimeFromUtc()))
                .createTimeTo(toTimestamp(period.getDatetimeToUtc()))
                .pagination(paginationCriteriaFactory.create(context, UPDATE_TIME))
                .build();
    }

    /**
     * A null bound stays null, leaving that side of the window open.
     */
    private LocalDateTime toTimestamp(Long epochMs) {
        return epochMs == null ? null : PgUtil.castToPgTimestamp(epochMs);
    }
}

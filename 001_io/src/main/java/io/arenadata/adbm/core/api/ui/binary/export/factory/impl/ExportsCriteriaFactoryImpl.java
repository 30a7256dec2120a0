/*
 * Builds ExportsCriteriaDto for listing a cluster's exports from a routing context. The cluster id
 * comes from the path. Text filters are URL-decoded query parameters. Format and status are
 * resolved as jOOQ enum literals, with unknown values rejected. Start-time bounds are converted
 * from epoch milliseconds to Postgres timestamps. This factory does no sort-key translation and
 * gives the pagination factory a fixed start_time default.
 */
package io.arenadata.adbm.core.api.ui.binary.export.factory.impl;

import io.arenadata.adbm.core.api.common.context.Parameters;
import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.api.common.factory.PaginationSortingCriteriaFactory;
import io.arenadata.adbm.core.api.ui.binary.export.factory.ExportsCriteriaFactory;
import io.arenadata.adbm.core.repository.pg.dto.ExportsCriteriaDto;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.db.model.enums.ExportFormat;
import io.arenadata.adbm.db.model.enums.ExportStatus;
import io.vertx.core.MultiMap;
import io.vertx.ext.web.RoutingContext;

import java.time.LocalDateTime;

import lombok.RequiredArgsConstructor;
import org.jooq.EnumType;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class ExportsCriteriaFactoryImpl implements ExportsCriteriaFactory {
    /**
     * Query parameter names read by create.
     */
    private static final String NAME = "name";
    private static final String DATABASE = "database";
    private static final String FORMAT = "format";
    private static final String STATUS = "status";
    private static final String USERNAME = "username";
    private static final String START_TIME_FROM = "startTimeFrom";
    private static final String START_TIME_TO = "startTimeTo";
    private final PaginationSortingCriteriaFactory paginationCriteriaFactory;

    @Override
    public ExportsCriteriaDto create(RoutingContext context) {
        MultiMap queryParams = context.queryParams();
        return ExportsCriteriaDto.builder()
                .clusterId(RoutingContextUtil.urlDecodeId(context.pathParam("clusterId")))
                .name(RoutingContextUtil.urlDecode(queryParams.get(NAME)))
                .database(RoutingContextUtil.urlDecode(queryParams.get(DATABASE)))
                .format(lookupLiteral(queryParams, FORMAT, ExportFormat.class))
                .status(lookupLiteral(queryParams, STATUS, ExportStatus.class))
                .username(RoutingContextUtil.urlDecode(queryParams.get(USERNAME)))
                .startTimeFrom(getTimestamp(queryParams, START_TIME_FROM))
                .startTimeTo(getTimestamp(queryParams, START_TIME_TO))
                .pagination(paginationCriteriaFactory.create(context, "start_time"))
                .build();
    }

    /**
     * An absent parameter gives null, leaving that side of the start-time range open.
     */
    private LocalDateTime getTimestamp(MultiMap queryParams, String paramName) {
        Long timeMs = Parameters.getDateTimeMs(queryParams, paramName);
        return timeMs == null ? null : PgUtil.castToPgTimestamp(timeMs);
    }

    /**
     * An absent parameter gives null, meaning no filter. A value matching none of the enum's
     * database literals, for example format=xyz, throws BadRequestException.
     */
    private <E extends Enum<E> & EnumType> E lookupLiteral(MultiMap queryParams, String paramName, Class<E> enumType) {
        String value = RoutingContextUtil.urlDecode(queryParams.get(paramName));
        if (value == null) {
            return null;
        }

        E literal = EnumType.lookupLiteral(enumType, value);
        if (literal == null) {
            throw new BadRequestException("Couldn't parse queryParameter " + paramName + " for value " + value);
        }
        return literal;
    }
}

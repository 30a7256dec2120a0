/*
 * Adds optional sorting and paging, taken from a PaginationSortingCriteriaDto, to a jOOQ select
 * whose WHERE clause is already built.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;

import java.util.List;
import java.util.stream.Collectors;

import org.jooq.OrderField;
import org.jooq.Record;
import org.jooq.Select;
import org.jooq.SelectConditionStep;
import org.jooq.SortOrder;
import org.jooq.impl.DSL;

public final class ExportQueryUtil {

    public static <R extends Record> Select<R> applyPagination(SelectConditionStep<R> query, PaginationSortingCriteriaDto pagination) {
        // A null pagination returns the query unchanged, so all matching rows come back unsorted.
        if(pagination == null) {
            return query;
        }

        // Each sort field is split on dots into a qualified name: "export_config.name" becomes a
        // two-part identifier. Nulls sort last in both directions.
        List<OrderField<?>> orderFields = pagination.getSortFields().stream()
            .map(sortField -> DSL.field(DSL.name(sortField.getSortField().split("\\.")))
                .sort(sortField.isAsc() ? SortOrder.ASC : SortOrder.DESC)
                .nullsLast()
            )
            .collect(Collectors.toList());

        // getLimit() and getOffset() are unboxed here, so both must be set whenever pagination is
        // given.
        return query.orderBy(orderFields)
            .limit(pagination.getLimit().intValue())
            .offset(pagination.getOffset().intValue());
    }

    private ExportQueryUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}

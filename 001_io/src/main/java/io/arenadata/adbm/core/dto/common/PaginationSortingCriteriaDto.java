/*
 * Holds the nullable offset and limit and the ordered list of sort columns of a list query.
 */
package io.arenadata.adbm.core.dto.common;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Page and order of a list query. Sort fields hold database column names, already translated
 * from the API's field names.
 */
@Data
@AllArgsConstructor
public class PaginationSortingCriteriaDto {
    private Long offset;
    private Long limit;
    private List<SortField> sortFields;

    /**
     * One sort column.
     */
    public PaginationSortingCriteriaDto(Long offset, Long limit, String sortColumn, boolean asc) {
        // Builds the list with List.of, so sortFields from this constructor cannot be changed
        // afterwards; asc true means ascending.
        this(offset, limit, List.of(new SortField(sortColumn, asc)));
    }

    @Data
    @AllArgsConstructor
    public static class SortField {
        private String sortField;
        private boolean asc;
    }
}

/*
 * Only ascending and descending orders exist; there is no unsorted value.
 */
package io.arenadata.adbm.core.model.pagination;

/**
 * The sortDirection query parameter, upper-cased.
 */
public enum SortDirection {
    ASC,
    DESC
}

/*
 * Mutable row made through the all-field constructor, with username beside the source and target
 * cluster ids.
 */
package io.arenadata.adbm.core.repository.pg.entity.copy;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A copy config: which cluster is copied to which.
 */
@Data
@AllArgsConstructor
public class CopyConfigInfoEntity {
    private Integer id;
    private Integer sourceClusterId;
    private Integer targetClusterId;
    private String username;
}

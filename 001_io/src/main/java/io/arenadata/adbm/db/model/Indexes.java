/*
 * Declares to jOOQ the secondary indexes on the JobHistory, RestorePoint and RpTableMetadata
 * tables, one static constant each, all non-unique. The constants only describe indexes as jOOQ
 * metadata; creating them here runs no statement against the database.
 */
package io.arenadata.adbm.db.model;

import io.arenadata.adbm.db.model.tables.JobHistory;
import io.arenadata.adbm.db.model.tables.RestorePoint;
import io.arenadata.adbm.db.model.tables.RpTableMetadata;

import org.jooq.Index;
import org.jooq.OrderField;
import org.jooq.impl.DSL;
import org.jooq.impl.Internal;

public class Indexes {

    /**
     * The final false marks the index as non-unique, as in every other constant here, so duplicate
     * NAME values are allowed by this description.
     */
    public static final Index ADBM_RESTORE_POINT__RP_NAME_GIN_IDX = Internal.createIndex(
            DSL.name("adbm_restore_point__rp_name_gin_idx"), RestorePoint.RESTORE_POINT, new OrderField[] { RestorePoint.RESTORE_POINT.NAME },
            false);
    public static final Index IDX_RP_TABLE_METADATA_CLUSTER_ID = Internal.createIndex(
            DSL.name("idx_rp_table_metadata_cluster_id"), RpTableMetadata.RP_TABLE_METADATA, new OrderField[] { RpTableMetadata.RP_TABLE_METADATA.CLUSTER_ID },
            false);
    public static final Index IDX_RP_TABLE_METADATA_DB = Internal.createIndex(DSL.name("idx_rp_table_metadata_db"),
            RpTableMetadata.RP_TABLE_METADATA, new OrderField[] { RpTableMetadata.RP_TABLE_METADATA.DB_NAME },
            false);
    public static final Index IDX_RP_TABLE_METADATA_FQN = Internal.createIndex(DSL.name("idx_rp_table_metadata_fqn"),
            RpTableMetadata.RP_TABLE_METADATA, new OrderField[] { RpTableMetadata.RP_TABLE_METADATA.TABLE_FQN },
            false);
    public static final Index IDX_RP_TABLE_METADATA_RP_ID = Internal.createIndex(DSL.name("idx_rp_table_metadata_rp_id"),
            RpTableMetadata.RP_TABLE_METADATA, new OrderField[] { RpTableMetadata.RP_TABLE_METADATA.RESTORE_POINT_ID },
            false);

    /**
     * Column order is HOST_ID first, then STATUS, matching the order of the OrderField array;
     * reordering the array changes the described index.
     */
    public static final Index J_H_HOST_ID_STATUS_IDX = Internal.createIndex(DSL.name("j_h_host_id_status_idx"),
            JobHistory.JOB_HISTORY, new OrderField[]{
                    JobHistory.JOB_HISTORY.HOST_ID,
                    JobHistory.JOB_HISTORY.STATUS
            }, false);
}

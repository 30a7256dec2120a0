package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

/**
 * custom enumeration for schedule job types
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public enum ScheduleJobType implements EnumType {

    // Five values end in _CRON and REFRESH_METADATA does not. The suffix is part of the literal,
    // so lookupLiteral("CLEANUP") returns null. Declaration order sets ordinal(), not the stored
    // literal.
    CLEANUP_CRON("CLEANUP_CRON"),

    BACKUP_DIFF_CRON("BACKUP_DIFF_CRON"),

    BACKUP_FULL_CRON("BACKUP_FULL_CRON"),

    BACKUP_INCR_CRON("BACKUP_INCR_CRON"),

    RESTORE_POINT_CRON("RESTORE_POINT_CRON"),

    REFRESH_METADATA("REFRESH_METADATA");

    private final String literal;

    private ScheduleJobType(String literal) {
        this.literal = literal;
    }

    @Override
    public Catalog getCatalog() {
        return getSchema().getCatalog();
    }

    @Override
    public Schema getSchema() {
        return Adbm.ADBM;
    }

    @Override
    public String getName() {
        return "schedule_job_type";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Lookup a value of this EnumType by its literal. Returns
     * <code>null</code>, if no such value could be found, see {@link
     * EnumType#lookupLiteral(Class, String)}.
     */
    public static ScheduleJobType lookupLiteral(String literal) {
        return EnumType.lookupLiteral(ScheduleJobType.class, literal);
    }
}

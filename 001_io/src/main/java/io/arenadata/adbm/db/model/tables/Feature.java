package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.tables.records.FeatureRecord;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.InverseForeignKey;
import org.jooq.Name;
import org.jooq.Path;
import org.jooq.PlainSQL;
import org.jooq.QueryPart;
import org.jooq.SQL;
import org.jooq.Schema;
import org.jooq.Select;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Suppression covers the unchecked casts below, such as the identity cast in getIdentity.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Feature extends TableImpl<FeatureRecord> {

    // Kept fixed so a serialized reference stays readable; the cached join path is transient.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.feature</code>
     */
    public static final Feature FEATURE = new Feature();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<FeatureRecord> getRecordType() {
        return FeatureRecord.class;
    }

    /**
     * The column <code>adbm.feature.id</code>.
     */
    public final TableField<FeatureRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>adbm.feature.name</code>.
     */
    public final TableField<FeatureRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR(256).nullable(false), this, "");

    /**
     * The column <code>adbm.feature.cluster_type</code>.
     */
    public final TableField<FeatureRecord, ClusterType> CLUSTER_TYPE = createField(DSL.name("cluster_type"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(io.arenadata.adbm.db.model.enums.ClusterType.class), this, "");

    /**
     * The column <code>adbm.feature.major_version</code>.
     */
    public final TableField<FeatureRecord, Integer> MAJOR_VERSION = createField(DSL.name("major_version"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.feature.is_enabled</code>.
     */
    public final TableField<FeatureRecord, Boolean> IS_ENABLED = createField(DSL.name("is_enabled"), SQLDataType.BOOLEAN.nullable(false), this, "");

    /**
     * The column <code>adbm.feature.min_cluster_version</code>.
     */
    public final TableField<FeatureRecord, String> MIN_CLUSTER_VERSION = createField(DSL.name("min_cluster_version"), SQLDataType.VARCHAR(64).nullable(false), this, "");

    /**
     * The column <code>adbm.feature.actions_on_enable</code>.
     */
    public final TableField<FeatureRecord, String[]> ACTIONS_ON_ENABLE = createField(DSL.name("actions_on_enable"), SQLDataType.VARCHAR.array(), this, "");

    /**
     * The column <code>adbm.feature.actions_on_disable</code>.
     */
    public final TableField<FeatureRecord, String[]> ACTIONS_ON_DISABLE = createField(DSL.name("actions_on_disable"), SQLDataType.VARCHAR.array(), this, "");

    // cluster_type is stored as varchar and read back as ClusterType. min_cluster_version is text,
    // so SQL compares it character by character: '10.0' sorts before '9.0'. The two action arrays
    // are the only nullable columns, so null and an empty array are distinct values.
    private Feature(Name alias, Table<FeatureRecord> aliased) {
        this(alias, aliased, null, null);
    }

    // All other constructors end here; a null where means no derived-table filter.
    private Feature(Name alias, Table<FeatureRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>adbm.feature</code> table reference
     */
    public Feature(String alias) {
        // The alias wraps the shared FEATURE reference, not the caller's instance.
        this(DSL.name(alias), FEATURE);
    }

    /**
     * Create an aliased <code>adbm.feature</code> table reference
     */
    public Feature(Name alias) {
        this(alias, FEATURE);
    }

    /**
     * Create a <code>adbm.feature</code> table reference
     */
    public Feature() {
        // A null aliased table makes this the base reference itself.
        this(DSL.name("feature"), null);
    }

    // Exactly one of childPath and parentPath is expected: a foreign key for a to-one hop, or an
    // inverse key for a to-many hop.
    public <O extends org.jooq.Record> Feature(Table<O> path, ForeignKey<O, FeatureRecord> childPath, InverseForeignKey<O, FeatureRecord> parentPath) {
        super(path, childPath, parentPath, FEATURE);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class FeaturePath extends Feature implements Path<FeatureRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends org.jooq.Record> FeaturePath(Table<O> path, ForeignKey<O, FeatureRecord> childPath, InverseForeignKey<O, FeatureRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private FeaturePath(Name alias, Table<FeatureRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public FeaturePath as(String alias) {
            return new FeaturePath(DSL.name(alias), this);
        }

        @Override
        public FeaturePath as(Name alias) {
            return new FeaturePath(alias, this);
        }

        @Override
        public FeaturePath as(Table<?> alias) {
            return new FeaturePath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased copy reports no schema so it renders by its alias alone; only the plain
        // reference is qualified with ADBM.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public Identity<FeatureRecord, Integer> getIdentity() {
        // id is the integer identity, so narrowing to Integer holds.
        return (Identity<FeatureRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<FeatureRecord> getPrimaryKey() {
        return Keys.FEATURE_PK;
    }

    @Override
    public List<UniqueKey<FeatureRecord>> getUniqueKeys() {
        // Besides the primary key, this is the only unique key jOOQ sees on this table.
        return Arrays.asList(Keys.FEATURE_UQ_FEATURE_NAME);
    }

    // Not serialized; null after deserialization, so the getter rebuilds it.
    private transient ClusterFeatureMap.ClusterFeatureMapPath _clusterFeatureMap;

    /**
     * Get the implicit to-many join path to the <code>adbm.cluster_feature_map</code>
     * table
     */
    public ClusterFeatureMap.ClusterFeatureMapPath clusterFeatureMap() {
        // The inverse of the map's foreign key goes in as parentPath, which makes this a to-many
        // hop: one feature row can match many map rows.
        if (_clusterFeatureMap == null)
            _clusterFeatureMap = new ClusterFeatureMap.ClusterFeatureMapPath(this, null, Keys.CLUSTER_FEATURE_MAP__FK_CLUSTER_FEATURE_MAP_FEATURE_ID.getInverseKey());

        return _clusterFeatureMap;
    }

    /**
     * Get the implicit many-to-many join path to the <code>adbm.cluster</code> table
     */
    public Cluster.ClusterPath cluster() {
        // Two hops, through cluster_feature_map to cluster, reusing the cached map path. A feature
        // linked to three clusters yields three joined rows.
        return clusterFeatureMap().cluster();
    }

    @Override
    public Feature as(String alias) {
        return new Feature(DSL.name(alias), this);
    }

    @Override
    public Feature as(Name alias) {
        return new Feature(alias, this);
    }

    @Override
    public Feature as(Table<?> alias) {
        return new Feature(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public Feature rename(String name) {
        // Passing null instead of this gives a table under the new name, not an alias.
        return new Feature(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Feature rename(Name name) {
        return new Feature(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public Feature rename(Table<?> name) {
        return new Feature(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Feature where(Condition condition) {
        // Only an aliased reference is passed on, so a filter on an unaliased one still targets
        // the table by its own name.
        return new Feature(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Feature where(Collection<? extends Condition> conditions) {
        // Conditions are joined with AND; an empty collection adds no restriction.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Feature where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Feature where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Feature where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Feature where(String condition) {
        // The text goes into the SQL as written; values belong in the binds overload.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Feature where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Feature where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Feature whereExists(Select<?> select) {
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Feature whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}

/*
 * Describes the adbm.cluster_feature_map table to jOOQ: each row pairs a cluster id with a feature
 * id and holds a required boolean value plus optional details of up to 512 characters. Besides the
 * aliasing, renaming and filtering methods, which each return a new instance, it reports a primary
 * key and two foreign keys from Keys. cluster() and feature() build join paths along those two
 * foreign keys on first use and cache them. The nested ClusterFeatureMapPath is the form other
 * tables use to reach this one through a key.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.ClusterFeatureMapRecord;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.InverseForeignKey;
import org.jooq.Name;
import org.jooq.Path;
import org.jooq.PlainSQL;
import org.jooq.QueryPart;
import org.jooq.Record;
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

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ClusterFeatureMap extends TableImpl<ClusterFeatureMapRecord> {

    // TableImpl is Serializable, so the class pins its serial form to a fixed version value.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.cluster_feature_map</code>
     */
    public static final ClusterFeatureMap CLUSTER_FEATURE_MAP = new ClusterFeatureMap();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ClusterFeatureMapRecord> getRecordType() {
        // jOOQ uses this class when it creates a record for each fetched row of this table.
        return ClusterFeatureMapRecord.class;
    }

    /**
     * The column <code>adbm.cluster_feature_map.cluster_id</code>.
     */
    public final TableField<ClusterFeatureMapRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.cluster_feature_map.feature_id</code>.
     */
    public final TableField<ClusterFeatureMapRecord, Integer> FEATURE_ID = createField(DSL.name("feature_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.cluster_feature_map.value</code>.
     */
    public final TableField<ClusterFeatureMapRecord, Boolean> VALUE = createField(DSL.name("value"), SQLDataType.BOOLEAN.nullable(false), this, "");

    /**
     * The column <code>adbm.cluster_feature_map.details</code>.
     */
    public final TableField<ClusterFeatureMapRecord, String> DETAILS = createField(DSL.name("details"), SQLDataType.VARCHAR(512), this, "");

    private ClusterFeatureMap(Name alias, Table<ClusterFeatureMapRecord> aliased) {
        // Plain names and aliases carry no table parameters and no filter, so both are passed as
        // null.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private ClusterFeatureMap(Name alias, Table<ClusterFeatureMapRecord> aliased, Field<?>[] parameters, Condition where) {
        // No schema is passed to TableImpl; getSchema below supplies adbm for unaliased instances
        // and null for aliases.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>adbm.cluster_feature_map</code> table reference
     */
    public ClusterFeatureMap(String alias) {
        // Aliases the shared reference instance, so new ClusterFeatureMap("m") refers to the adbm
        // table under the name m.
        this(DSL.name(alias), CLUSTER_FEATURE_MAP);
    }

    /**
     * Create an aliased <code>adbm.cluster_feature_map</code> table reference
     */
    public ClusterFeatureMap(Name alias) {
        this(alias, CLUSTER_FEATURE_MAP);
    }

    /**
     * Create a <code>adbm.cluster_feature_map</code> table reference
     */
    public ClusterFeatureMap() {
        // No aliased base is given, so aliased() is false and this instance stands for the table
        // itself.
        this(DSL.name("cluster_feature_map"), null);
    }

    public <O extends Record> ClusterFeatureMap(Table<O> path, ForeignKey<O, ClusterFeatureMapRecord> childPath, InverseForeignKey<O, ClusterFeatureMapRecord> parentPath) {
        // childPath is a foreign key leading from path to this table and parentPath is its
        // inverse; cluster() below shows the form by passing its key and null. CLUSTER_FEATURE_MAP
        // is the base, so the columns are those of the reference instance.
        super(path, childPath, parentPath, CLUSTER_FEATURE_MAP);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ClusterFeatureMapPath extends ClusterFeatureMap implements Path<ClusterFeatureMapRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> ClusterFeatureMapPath(Table<O> path, ForeignKey<O, ClusterFeatureMapRecord> childPath, InverseForeignKey<O, ClusterFeatureMapRecord> parentPath) {
            // Forwards to the path constructor of ClusterFeatureMap; the subtype adds the Path
            // marker and alias overrides that keep the Path type.
            super(path, childPath, parentPath);
        }
        private ClusterFeatureMapPath(Name alias, Table<ClusterFeatureMapRecord> aliased) {
            // The as overrides below call this, so an aliased path is still a
            // ClusterFeatureMapPath.
            super(alias, aliased);
        }

        @Override
        public ClusterFeatureMapPath as(String alias) {
            // Returns the Path subtype rather than ClusterFeatureMap, so an aliased path can still
            // be used in path-based joins.
            return new ClusterFeatureMapPath(DSL.name(alias), this);
        }

        @Override
        public ClusterFeatureMapPath as(Name alias) {
            return new ClusterFeatureMapPath(alias, this);
        }

        @Override
        public ClusterFeatureMapPath as(Table<?> alias) {
            return new ClusterFeatureMapPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An alias is referred to by its alias name alone, so no schema is returned for it; the
        // unaliased table is qualified with adbm.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public UniqueKey<ClusterFeatureMapRecord> getPrimaryKey() {
        // Returns the primary key defined for this table in Keys.
        return Keys.CLUSTER_FEATURE_MAP_PK;
    }

    @Override
    public List<ForeignKey<ClusterFeatureMapRecord, ?>> getReferences() {
        // Lists both foreign keys, the same two that cluster() and feature() follow.
        return Arrays.<ForeignKey<ClusterFeatureMapRecord, ?>>asList(Keys.CLUSTER_FEATURE_MAP__FK_CLUSTER_FEATURE_MAP_CLUSTER_ID, Keys.CLUSTER_FEATURE_MAP__FK_CLUSTER_FEATURE_MAP_FEATURE_ID);
    }

    // Cache for cluster(); being transient it is not serialized, so after deserialization it is
    // null and rebuilt on the next call.
    private transient Cluster.ClusterPath _cluster;

    /**
     * Get the implicit join path to the <code>adbm.cluster</code> table.
     */
    public Cluster.ClusterPath cluster() {
        // Built on the first call and reused afterwards; this table holds the referencing column,
        // so the foreign key is passed and the inverse key is null.
        if (_cluster == null)
            _cluster = new Cluster.ClusterPath(this, Keys.CLUSTER_FEATURE_MAP__FK_CLUSTER_FEATURE_MAP_CLUSTER_ID, null);

        return _cluster;
    }

    // Cache for feature(), not serialized for the same reason as _cluster.
    private transient Feature.FeaturePath _feature;

    /**
     * Get the implicit join path to the <code>adbm.feature</code> table.
     */
    public Feature.FeaturePath feature() {
        // Built on the first call and reused afterwards, following the feature_id foreign key from
        // this table.
        if (_feature == null)
            _feature = new Feature.FeaturePath(this, Keys.CLUSTER_FEATURE_MAP__FK_CLUSTER_FEATURE_MAP_FEATURE_ID, null);

        return _feature;
    }

    @Override
    public ClusterFeatureMap as(String alias) {
        // Uses this instance as the aliased base, so aliasing an alias wraps that alias again.
        return new ClusterFeatureMap(DSL.name(alias), this);
    }

    @Override
    public ClusterFeatureMap as(Name alias) {
        return new ClusterFeatureMap(alias, this);
    }

    @Override
    public ClusterFeatureMap as(Table<?> alias) {
        return new ClusterFeatureMap(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterFeatureMap rename(String name) {
        // Unlike as, no aliased base is kept, so the result is an unaliased table under the new
        // name that still reports the adbm schema.
        return new ClusterFeatureMap(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterFeatureMap rename(Name name) {
        return new ClusterFeatureMap(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterFeatureMap rename(Table<?> name) {
        return new ClusterFeatureMap(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterFeatureMap where(Condition condition) {
        // The derived table keeps this instance's name; an aliased instance is kept as its base so
        // the alias survives, while an unaliased one passes null. Only the condition given here is
        // attached.
        return new ClusterFeatureMap(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterFeatureMap where(Collection<? extends Condition> conditions) {
        // The conditions are joined with AND, so a collection holding a and b filters by a AND b;
        // each overload below ends in where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterFeatureMap where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterFeatureMap where(Field<Boolean> condition) {
        // A Boolean-valued field becomes a condition that holds where the field is true.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterFeatureMap where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterFeatureMap where(String condition) {
        // The text is inserted into the query as raw SQL.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterFeatureMap where(String condition, Object... binds) {
        // Each ? placeholder in the text is bound, in order, to the next value in binds.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterFeatureMap where(String condition, QueryPart... parts) {
        // Placeholders such as {0} in the text are replaced by the query part at that index.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterFeatureMap whereExists(Select<?> select) {
        // Keeps only rows for which the given subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterFeatureMap whereNotExists(Select<?> select) {
        // Keeps only rows for which the given subquery returns no rows.
        return where(DSL.notExists(select));
    }
}

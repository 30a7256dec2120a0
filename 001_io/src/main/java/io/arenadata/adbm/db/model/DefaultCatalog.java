/*
 * Holds the single jOOQ catalog above the Adbm schema; getSchemas returns Adbm.ADBM alone,
 * matching the link that Adbm.getCatalog points back along.
 */
package io.arenadata.adbm.db.model;

import java.util.Arrays;
import java.util.List;

import org.jooq.Schema;
import org.jooq.impl.CatalogImpl;

public class DefaultCatalog extends CatalogImpl {

    private static final long serialVersionUID = 1L;

    public static final DefaultCatalog DEFAULT_CATALOG = new DefaultCatalog();

    public final Adbm ADBM = Adbm.ADBM;

    /**
     * jOOQ runtime version required by this generated model.
     */
    private static final String REQUIRE_RUNTIME_JOOQ_VERSION = "3.19";

    /**
     * No further instances allowed
     */
    private DefaultCatalog() {
        super("");
    }


    /**
     * Returns a new fixed-size list on each call, so callers cannot add schemas to the catalog
     * through it.
     */
    @Override
    public final List<Schema> getSchemas() {
        return Arrays.asList(
            Adbm.ADBM
        );
    }
}

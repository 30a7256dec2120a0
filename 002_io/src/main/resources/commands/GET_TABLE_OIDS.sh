# Table-level restore: writes the pgBackRest restore filter (a JSON array with one entry for the
# database: dbName, dbOid and the relations to restore - each table chosen by the condition with its
# TOAST table, indexes and append-optimized auxiliary tables) from the temporary instance, then prints 0.
# String.format arguments: 1 port, 2 database, 3 output file, 4 SQL condition on pgn.nspname/pgc.relname.
set -e -o pipefail
export PGOPTIONS="-c gp_session_role=utility"
psql -X -q -At -v ON_ERROR_STOP=1 -p %1$s -d '%2$s' -o '%3$s' <<'EOSQL'
with chosen as (
    select pgc.oid
    from pg_class pgc join pg_namespace pgn on pgn.oid = pgc.relnamespace
    where pgc.relkind in ('r', 'p', 'm') and (%4$s)
), rels as (
    select oid from chosen
    union select c.reltoastrelid from pg_class c join chosen ch on ch.oid = c.oid where c.reltoastrelid <> 0
    union select x.indexrelid from pg_index x join chosen ch on ch.oid = x.indrelid
    union select x.indexrelid from pg_index x join pg_class c on c.reltoastrelid = x.indrelid join chosen ch on ch.oid = c.oid
    union select a.oid from pg_class a join pg_namespace an on an.oid = a.relnamespace
        join chosen ch on a.relname ~ ('^pg_ao(cs)?seg_' || ch.oid || '$|^pg_ao(visimap|blkdir)_' || ch.oid || '(_index)?$')
        where an.nspname = 'pg_aoseg'
)
select json_agg(json_build_object('dbName', d.datname, 'dbOid', d.oid::bigint, 'tables',
    (select coalesce(json_agg(json_build_object(
        'tablefqn', quote_ident(n.nspname) || '.' || quote_ident(c.relname),
        'tableOid', c.oid::bigint,
        'tablespace', c.reltablespace::bigint,
        'relfilenode', c.relfilenode::bigint)), '[]')
     from rels r join pg_class c on c.oid = r.oid join pg_namespace n on n.oid = c.relnamespace)))
from pg_database d
where d.datname = current_database();
EOSQL
echo 0

# Table metadata of a backup: writes a JSON array with one entry for the database (dbName, dbOid,
# tables) where every user table is listed with type "table" and the oids of the relations it needs
# (dependantTableOids: TOAST table, indexes, append-optimized auxiliary tables), and each of those
# relations with type "dependant"; every entry has tablefqn, tableOid, tablespace and relfilenode.
# Then prints 0.
# String.format arguments: 1 port, 2 database (shell-quoted), 3 output file (shell-quoted).
set -e -o pipefail
# utility mode where the server has it (Greenplum), plain sessions otherwise
PGOPTIONS="-c gp_session_role=utility" psql -X -q -At -p %1$s -d postgres -c 'select 1' >/dev/null 2>&1 \
    && export PGOPTIONS="-c gp_session_role=utility"
psql -X -q -At -v ON_ERROR_STOP=1 -p %1$s -d %2$s -o %3$s <<'EOSQL'
with tabs as (
    select c.oid
    from pg_class c join pg_namespace n on n.oid = c.relnamespace
    where c.relkind in ('r', 'p', 'm') and n.nspname !~ '^pg_' and n.nspname not in ('information_schema', 'gp_toolkit')
), deps as (
    select c.oid as parent, c.reltoastrelid as oid from pg_class c join tabs t on t.oid = c.oid where c.reltoastrelid <> 0
    union select x.indrelid, x.indexrelid from pg_index x join tabs t on t.oid = x.indrelid
    union select c.oid, x.indexrelid from pg_index x join pg_class c on c.reltoastrelid = x.indrelid join tabs t on t.oid = c.oid
    union select t.oid, a.oid from pg_class a join pg_namespace an on an.oid = a.relnamespace
        join tabs t on a.relname ~ ('^pg_ao(cs)?seg_' || t.oid || '$|^pg_ao(visimap|blkdir)_' || t.oid || '(_index)?$')
        where an.nspname = 'pg_aoseg'
), entries as (
    select 'table' as type, t.oid, array(select d.oid::bigint from deps d where d.parent = t.oid) as dependants from tabs t
    union all
    select 'dependant', d.oid, null from deps d
)
select json_agg(json_build_object('dbName', db.datname, 'dbOid', db.oid::bigint, 'tables',
    (select coalesce(json_agg(json_build_object(
        'type', e.type,
        'tablefqn', quote_ident(n.nspname) || '.' || quote_ident(c.relname),
        'tableOid', c.oid::bigint,
        'tablespace', c.reltablespace::bigint,
        'relfilenode', c.relfilenode::bigint,
        'dependantTableOids', e.dependants)), '[]')
     from entries e join pg_class c on c.oid = e.oid join pg_namespace n on n.oid = c.relnamespace)))
from pg_database db
where db.datname = current_database();
EOSQL
echo 0

# Table-level restore on the master: for the tables chosen by the condition writes
# - "<database directory>/tables.json": [{"<table><suffix>": [inheritance children, with suffix]}, ...];
# - "ddl/<table><suffix>.sql": the table's DDL from pg_dump of the temporary instance, where the table
#   and its indexes are first renamed with the suffix;
# - "<database directory>/<table><suffix>.sh": loads the table in the target database from the files
#   the segments wrote ("<temp dir>/<stanza prefix><SEGID>-<timeline id>/<target db>/<table><suffix>_<SEGID>.data").
# Then prints 0.
# String.format arguments: 1 port, 2 source database, 3-4 suffix, 5 SQL condition on
# pgn.nspname/pgc.relname, 6 tables.json, 7 port, 8 source database, 9 "true" when there is a suffix,
# 10-11 suffix, 12 "true" when there is a suffix, 13 port, 14 source database, 15-16 ddl directory,
# 17 port, 18 source database, 19 database directory, 20-21 target database, 22 temporary directory,
# 23 stanza prefix, 24 timeline id, 25 target database, 26-29 ddl directory.
set -e -o pipefail
export PGOPTIONS="-c gp_session_role=utility"
LIST='%19$s/tables.list'
psql -X -q -At -F $'\t' -v ON_ERROR_STOP=1 -p %1$s -d '%2$s' -o "$LIST" <<'EOSQL'
select pgn.nspname, pgc.relname, pgc.relname || '%3$s'
from pg_class pgc join pg_namespace pgn on pgn.oid = pgc.relnamespace
where pgc.relkind in ('r', 'p') and (%5$s);
EOSQL
psql -X -q -At -v ON_ERROR_STOP=1 -p %1$s -d '%2$s' -o '%6$s' <<'EOSQL'
select coalesce(json_agg(json_build_object(pgc.relname || '%4$s',
    array(select c.relname || '%4$s' from pg_inherits i join pg_class c on c.oid = i.inhrelid where i.inhparent = pgc.oid))), '[]')
from pg_class pgc join pg_namespace pgn on pgn.oid = pgc.relnamespace
where pgc.relkind in ('r', 'p') and (%5$s);
EOSQL
if [ "%9$s" = "true" ]; then
    while IFS=$'\t' read -r schema table name; do
        psql -X -At -v ON_ERROR_STOP=1 -p %7$s -d '%8$s' -v schema="$schema" -v tbl="$table" -v suffix='%10$s' <<'EOSQL' |
select 'alter index ' || quote_ident(n.nspname) || '.' || quote_ident(ic.relname) || ' rename to ' || quote_ident(ic.relname || :'suffix') || ';'
from pg_index x join pg_class ic on ic.oid = x.indexrelid join pg_namespace n on n.oid = ic.relnamespace
where x.indrelid = (quote_ident(:'schema') || '.' || quote_ident(:'tbl'))::regclass;
EOSQL
        psql -X -q -v ON_ERROR_STOP=1 -p %7$s -d '%8$s'
        psql -X -q -v ON_ERROR_STOP=1 -p %7$s -d '%8$s' -v schema="$schema" -v tbl="$table" -v name="$name" <<'EOSQL'
alter table :"schema".:"tbl" rename to :"name";
EOSQL
    done < "$LIST"
fi
while IFS=$'\t' read -r schema table name; do
    pg_dump -p %13$s -d '%14$s' -s -t "\"$schema\".\"$name\"" -f "%15$s/$name.sql" < /dev/null
    cat > "%19$s/$name.sh" <<EOSH
psql -X -q -v ON_ERROR_STOP=1 -d '%20$s' -c "COPY \"$schema\".\"$name\" FROM '%22$s/%23$s<SEGID>-%24$s/%25$s/${name}_<SEGID>.data' ON SEGMENT"
EOSH
done < "$LIST"
rm -f "$LIST"
echo 0

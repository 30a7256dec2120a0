# Table-level restore on a segment: copies the rows of each table chosen by the condition from the
# temporary instance to "<database directory>/<table><suffix>_<segment id>.data", the files the load
# scripts written on the master read with COPY ... ON SEGMENT. Then prints 0.
# String.format arguments: 1 port, 2 source database, 3-4 suffix, 5 SQL condition on
# pgn.nspname/pgc.relname, 6 "true" when there is a suffix, 7/9/11 database directory, 8/10/12 segment id.
set -e -o pipefail
export PGOPTIONS="-c gp_session_role=utility"
psql -X -q -At -F $'\t' -v ON_ERROR_STOP=1 -p %1$s -d '%2$s' <<'EOSQL' |
select pgn.nspname, pgc.relname, pgc.relname || '%3$s'
from pg_class pgc join pg_namespace pgn on pgn.oid = pgc.relnamespace
where pgc.relkind = 'r' and (%5$s);
EOSQL
while IFS=$'\t' read -r schema table name; do
    psql -X -q -v ON_ERROR_STOP=1 -p %1$s -d '%2$s' \
        -c "COPY \"$schema\".\"$table\" TO '%7$s/${name}_%8$s.data'" < /dev/null
done
echo 0

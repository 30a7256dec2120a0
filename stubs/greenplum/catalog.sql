-- Greenplum stand-in: the catalog objects the agent queries, created in the "postgres" database
-- of a plain PostgreSQL instance by gp-cluster.sh. One row per instance of the cluster.
create extension if not exists dblink;
create table if not exists gp_segment_configuration (
    dbid smallint primary key,
    content smallint not null,
    role "char" not null,
    preferred_role "char" not null,
    mode "char" not null default 'n',
    status "char" not null default 'u',
    port integer not null,
    hostname text not null,
    address text not null,
    datadir text not null
);
create schema if not exists gp_toolkit;
-- the current value of a setting on the coordinator (-1) and on each primary segment
create or replace function gp_toolkit.gp_param_setting(name text)
    returns table (paramsegment integer, paramname text, paramvalue text) language sql as $$
    select c.content::integer, name, s.value
    from gp_segment_configuration c,
         lateral (select case when c.port = current_setting('port')::integer then current_setting(name)
                  else (select v from dblink(format('host=%s port=%s dbname=postgres user=postgres', c.address, c.port),
                        format('select current_setting(%L)', name)) as t(v text)) end as value) s
    where c.role = 'p' and c.status = 'u' order by c.content
$$;
-- probes every instance: up ('u') when it takes a connection, else down ('d'); an up mirror is in sync ('s')
create or replace function gp_request_fts_probe_scan() returns boolean language plpgsql as $$
declare
    c record;
    up boolean;
begin
    for c in select * from gp_segment_configuration loop
        begin
            perform dblink_connect('fts_probe', format('host=%s port=%s dbname=postgres user=postgres connect_timeout=2', c.address, c.port));
            perform dblink_disconnect('fts_probe');
            up := true;
        exception when others then
            up := false;
        end;
        update gp_segment_configuration
        set status = case when up then 'u' else 'd' end,
            mode = case when up and role = 'm' then 's' when role = 'm' then 'n' else mode end
        where dbid = c.dbid;
    end loop;
    return true;
end
$$;
-- Greenplum-only settings the agent reads from pg_settings (plain PostgreSQL has no such names)
create schema if not exists gpstub;
create or replace view gpstub.pg_settings as
    select name, setting from pg_catalog.pg_settings union all select 'gp_interconnect_type', 'udpifc';
alter database postgres set search_path = gpstub, pg_catalog, public;

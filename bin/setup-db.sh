#!/bin/bash
# Installs MariaDB when it is missing, starts it, creates the pl2 database, the pl2_test database
# that the tests use, and their user, and loads the schema and reference rows into both
# (pl2/src/main/resources/db/*.sql, in name order).
# Also makes the files folder /var/lib/pl2/pl2 (web.xml's baseDir) with the student CSV template.
# Settings: PL2_DB_NAME, PL2_DB_USER, PL2_DB_PASSWORD (defaults pl2, pl2, pl2).
# With --reset the databases are dropped first.
set -e
cd "$(dirname "$0")/.."
DB=${PL2_DB_NAME:-pl2}
USER_NAME=${PL2_DB_USER:-pl2}
PASSWORD=${PL2_DB_PASSWORD:-pl2}

if ! command -v mariadbd >/dev/null 2>&1; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    (mariadbd-safe >/dev/null 2>&1 &)
    for i in $(seq 1 60); do
        mariadb-admin ping >/dev/null 2>&1 && break
        sleep 1
    done
fi
for D in "$DB" "${DB}_test"; do
    if [ "$1" = "--reset" ]; then
        mariadb -e "DROP DATABASE IF EXISTS \`$D\`"
    fi
    if ! mariadb -e "USE \`$D\`" >/dev/null 2>&1; then
        mariadb -e "CREATE DATABASE \`$D\` CHARACTER SET utf8mb4"
        for f in pl2/src/main/resources/db/*.sql; do
            [ -f "$f" ] && mariadb "$D" < "$f"
        done
    fi
    mariadb -e "CREATE USER IF NOT EXISTS '$USER_NAME'@'localhost' IDENTIFIED BY '$PASSWORD';
                GRANT ALL ON \`$D\`.* TO '$USER_NAME'@'localhost'"
done
mkdir -p /var/lib/pl2/pl2
if [ -f pl2/src/main/resources/pl2/addStudentsTemplate.csv ]; then
    cp pl2/src/main/resources/pl2/addStudentsTemplate.csv /var/lib/pl2/pl2/
fi

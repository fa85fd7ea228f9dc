#!/bin/bash
# The start: python3's http.server serves the data file at R.string.uuuu (port 8765 on this
# machine) while SplashUngDung starts under Robolectric as the host (test class StartApp).
cd "$(dirname "$0")"
python3 -m http.server 8765 --bind 127.0.0.1 --directory src/main/assets >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -B -ntp -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false

#!/usr/bin/env bash
# Starts the program: the broker's Redis stand-in, then the app under Robolectric (its host here) from its
# launcher activity, with the gateway stand-in; leaves a picture of the first screen in target/screenshots/launch.png.
set -euo pipefail
cd "$(dirname "$0")"
redis-cli -p 6390 --no-auth-warning -a '' ping >/dev/null 2>&1 || redis-server stubs/redis.conf
mvn -B -q test -Dtest=AppLaunch -Dsurefire.failIfNoSpecifiedTests=false

#!/usr/bin/env bash
# Starts the app under Robolectric (its host here) and prints the path of a PNG of the launcher screen.
set -euo pipefail
cd "$(dirname "$0")/.."
bash build-tools/setup.sh
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false | grep 'Screen of'

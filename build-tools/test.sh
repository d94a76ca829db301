#!/usr/bin/env bash
# Builds the app and runs every test under Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
bash build-tools/setup.sh
mvn -B test "$@"

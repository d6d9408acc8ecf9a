#!/bin/bash
# The start command: builds the app, starts the cloud API server replacement and the MQTT broker
# (stubs/server/start.sh), then runs the app in its host, Robolectric (src/test/java/.../AppRunner.java),
# which reads steps from standard input. Stops the server and broker it started on exit.
# Usage: scripts/start.sh [-Dweeye.start=<activity class>] < steps
set -eo pipefail
cd "$(dirname "$0")/.."
DIR=${WEEYE_DIR:-/tmp/weeye-server}
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt >&2
FLAGS=$(stubs/server/start.sh "$DIR" | tail -1) && [ -n "$FLAGS" ] || { echo "start.sh: the server replacement did not start (see $DIR/server.log)" >&2; exit 1; }
trap 'kill $(cat "$DIR/server.pid" "$DIR/mosquitto.pid" 2>/dev/null) 2>/dev/null; rm -f "$DIR"/*.pid' EXIT
java $FLAGS -Dweeye.run=1 -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED "$@" \
  -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" com.dormelin.weeye.AppRunner

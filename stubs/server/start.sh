#!/bin/bash
# Starts the cloud API server stand-in (ApiServer.java) and a local MQTT broker; usage: stubs/server/start.sh [DIR] [server options]
# WEEYE_IP (default 127.0.0.1) is the loopback address it listens on, WEEYE_MQTT_PORT (default 1883) the broker's port. Makes a TLS key pair and a hosts file in DIR (default /tmp/weeye-server), then prints the JVM options the app needs. An app put in DIR/apps as weeye-<versionName>-<versionCode>.apk is the latest version the server offers.
set -e
cd "$(dirname "$0")/../.."
DIR=${1:-/tmp/weeye-server}
IP=${WEEYE_IP:-127.0.0.1}
MQ=${WEEYE_MQTT_PORT:-1883}
[ $# -gt 0 ] && shift
PASS=weeye-local
HOSTS="api.example api.vendor.example apis.vendor.example apis.cloud.example www.app.example www.cloud.example www.vendor.example
 www.cloudvendor.example apis.cloudvendor.example pre-apis.cloudvendor.example apis-cn-hangzhou.cloudvendor.example
 pre-apis-cn-hangzhou.cloudvendor.example apis-us-west.cloudvendor.example apis-eu-frankfurt.cloudvendor.example
 oss-weeye.aliyuncs.com weeye-alarm.oss-weeye.aliyuncs.com weeye-voice.oss-weeye.aliyuncs.com"
mkdir -p "$DIR"
if [ ! -f "$DIR/server.p12" ]; then
    SAN=$(echo $HOSTS | sed 's/\([^ ]*\)/dns:\1/g; s/ /,/g')
    keytool -genkeypair -alias weeye -keyalg RSA -keysize 2048 -validity 3650 -dname CN=weeye-local \
        -ext "SAN=$SAN,dns:localhost,ip:127.0.0.1" -storetype PKCS12 -keystore "$DIR/server.p12" -storepass $PASS -keypass $PASS
    keytool -exportcert -rfc -alias weeye -keystore "$DIR/server.p12" -storepass $PASS -file "$DIR/server.crt"
    keytool -importcert -noprompt -alias weeye -file "$DIR/server.crt" -storetype PKCS12 -keystore "$DIR/trust.p12" -storepass $PASS
fi
printf "127.0.0.1 localhost\n%s %s\n" "$IP" "$(echo $HOSTS)" > "$DIR/hosts"
if ! (exec 3<>/dev/tcp/127.0.0.1/$MQ) 2>/dev/null; then
    printf 'listener %s 127.0.0.1\nallow_anonymous true\n' $MQ > "$DIR/mosquitto.conf"
    mosquitto -c "$DIR/mosquitto.conf" > "$DIR/mosquitto.log" 2>&1 &
    echo $! > "$DIR/mosquitto.pid"
fi
: > "$DIR/server.log"
java stubs/server/ApiServer.java --keystore "$DIR/server.p12" --storepass $PASS --bind "$IP" --mqtt-port $MQ --apps "$DIR/apps" "$@" > "$DIR/server.log" 2>&1 &
echo $! > "$DIR/server.pid"
i=0
until grep -q '^ApiServer:' "$DIR/server.log" || ! kill -0 $(cat "$DIR/server.pid") 2>/dev/null || [ $i -ge 240 ]; do sleep 0.5; i=$((i + 1)); done
cat "$DIR/server.log"
grep -q '^ApiServer:' "$DIR/server.log" || exit 1
echo "-Djdk.net.hosts.file=$DIR/hosts -Djavax.net.ssl.trustStore=$DIR/trust.p12 -Djavax.net.ssl.trustStorePassword=$PASS -Djavax.net.ssl.trustStoreType=PKCS12"

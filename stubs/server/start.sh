#!/bin/bash
# Starts the app server stand-in (AppServer.java) in the background unless its port already
# answers: HTTPS on localhost, port from http_host in src/main/res/values/config.xml. Makes once,
# in stubs/server/run/, the self-signed keystore and the truststore (password changeit) that the
# app's JVM is given through javax.net.ssl.trustStore.
set -e
cd "$(dirname "$0")/../.."
PORT=$(sed -n 's/.*name="http_host">[^<]*:\([0-9]*\)<.*/\1/p' src/main/res/values/config.xml)
RUN=stubs/server/run
mkdir -p $RUN

if [ ! -f $RUN/truststore.p12 ]; then
    rm -f $RUN/server.p12 $RUN/server.crt
    keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
        -ext SAN=dns:localhost,ip:127.0.0.1 -storetype PKCS12 -keystore $RUN/server.p12 \
        -storepass changeit -keypass changeit
    keytool -exportcert -rfc -alias server -keystore $RUN/server.p12 -storepass changeit -file $RUN/server.crt
    # Unencrypted and without a MAC, so the JVM reads it with or without trustStorePassword.
    keytool -importcert -noprompt -alias server -file $RUN/server.crt -storetype PKCS12 \
        -keystore $RUN/truststore.p12 -storepass changeit \
        -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE -J-Dkeystore.pkcs12.macAlgorithm=NONE
fi

answers() { (exec 3<>/dev/tcp/localhost/$PORT) 2>/dev/null; }

if ! answers; then
    nohup java stubs/server/AppServer.java $PORT $RUN/server.p12 changeit stubs/server/apps.properties \
        > $RUN/server.log 2>&1 < /dev/null &
    echo $! > $RUN/server.pid
    for _ in $(seq 60); do
        answers && break
        sleep 0.5
    done
    answers || { cat $RUN/server.log; exit 1; }
fi
echo "app server stand-in on https://localhost:$PORT/ (log: $RUN/server.log)"

#!/bin/sh
# Starts the app under Robolectric with the stand-ins (AppStart.main) and prints what the screen shows.
set -e; cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
CP=$(tr ':' '\n' < target/cp.txt | while read -r f; do case $f in
  *.aar) echo "$(ls -d target/aar/*_"$(basename "$f" .aar)")/classes.jar";; *) echo "$f";; esac; done | paste -sd:)
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.desktop/java.beans=ALL-UNNAMED -Djava.library.path=target/native -Dstart.seconds="${1:-15}" \
  -cp "target/test-classes:target/classes:$CP" com.priralio.smartotp.AppStart

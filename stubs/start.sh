#!/bin/bash
# The start command: builds what is missing, then runs stubs/launcher (it starts stubs/server in-process, creates the
# app's application, starts the launcher activity under Robolectric, prints the screen's texts and saves its PNG
# under target/screens/) with the JVM settings of the tests (app.xml's surefire argLine). Needs root for port 443.
set -e
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
mvn -B -q -Dstyle.color=never test -Dtest=stubslauncher.StartApp -Dsurefire.failIfNoSpecifiedTests=false

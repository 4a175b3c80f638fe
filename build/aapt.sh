#!/bin/bash
# Links the app's and the AARs' resources into R.java and one resource apk.
set -e
T=target
L=android-libs/target/aars
mkdir -p $T/generated-sources/r
S=(-S src/main/res)
[ -d stubs/android/res ] && S+=(-S stubs/android/res)
P=""
for d in $L/*/; do
  [ -d $d/res ] && S+=(-S $d/res)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -n "$pkg" ] && P="$P:$pkg"
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "com.project.jshl:com.leo.netease:com.matisse$P" -F $T/resources.ap_
mkdir -p $T/classes/com/android/tools
printf 'android_merged_manifest=src/main/AndroidManifest.xml\nandroid_resource_apk=%s\n' "$T/resources.ap_" > $T/classes/com/android/tools/test_config.properties

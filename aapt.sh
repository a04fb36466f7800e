#!/usr/bin/env bash
# Run by Maven (antrun) in target/: unpacks the AARs that copy-dependencies put in aars/, adds their
# classes to classes/, compiles every resource with aapt into generated-sources/r and resources.ap_,
# and tells Robolectric where they are. Usage: aapt.sh PROJECT_DIR APP_PACKAGE
set -e
base=$1
rm -rf aar generated-sources/r
mkdir -p aar classes generated-sources/r test-classes/com/android/tools
pkgs=''
res=''
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d classes -x 'META-INF/*'; fi
  done
  if [ -d "$d/res" ]; then
    # aapt v1 doesn't take three newer idioms of these AARs: rewrite them.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
    res="$res -S $d/res"
  fi
  pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -S "$base/stubs/res" $res \
  --extra-packages "${pkgs#:}" -J generated-sources/r -F resources.ap_
# The app's Manifest class, which aapt makes from the manifest's permission, is kept in src/main.
rm "generated-sources/r/$(echo "$2" | tr . /)/Manifest.java"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$PWD/resources.ap_" "$base/src/main/AndroidManifest.xml" "$2" \
  > test-classes/com/android/tools/test_config.properties

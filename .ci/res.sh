#!/bin/sh
# Unpacks each AAR (classes.jar for the class paths, res/ and package for aapt), then makes R and the
# resource APK with Debian's aapt. $1 = the build directory.
set -e
cd "$1/aar"; S=""; P=""
for f in *.aar; do d=${f%.aar}; rm -rf "$d"; unzip -o -q "$f" -d "$d"
  [ -f "$d/classes.jar" ] && cp "$d/classes.jar" "$d.jar"
  [ -d "$d/res" ] && find "$d/res" -name "*.xml" -path "*values*" -exec sed -i "s/<id name=/<item type=\"id\" name=/g" {} + && S="$S -S $PWD/$d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && P="$P:$p"
done
R_PACKAGES=$(cat ../../.ci/r-packages.txt | tr '\n' ':')
mkdir -p ../generated-sources/r
aapt package -f -m --auto-add-overlay -M ../../src/main/AndroidManifest.xml -S ../../src/main/res -A ../../src/main/assets $S \
  -I /usr/share/android-framework-res/framework-res.apk -J ../generated-sources/r \
  --extra-packages "${R_PACKAGES}${P#:}" -F ../app.ap_

#!/bin/sh
# Unpacks the AAR dependencies, puts their classes on the class paths (test-only AARs on the
# test one) and lets Debian's aapt make R, with the libraries' resources, and target/resources.ap_.
set -e
cd target
mkdir -p classes test-classes generated-sources/r
res="" pkgs=""
for aar in aar/test/*.aar; do
  name=$(basename "$aar" .aar) out=test-classes
  rm -rf "aar/x/$name" && mkdir -p "aar/x/$name" && unzip -qo "$aar" -d "aar/x/$name"
  if [ -f "aar/main/$name.aar" ]; then
    out=classes
    [ -d "aar/x/$name/res" ] && res="$res -S aar/x/$name/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/x/$name/AndroidManifest.xml" | head -n 1)"
  fi
  [ ! -f "aar/x/$name/classes.jar" ] || unzip -qo "aar/x/$name/classes.jar" -d "$out"
done
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -M ../src/main/AndroidManifest.xml \
  -S ../src/main/res $res -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r -F resources.ap_

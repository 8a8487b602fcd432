#!/usr/bin/env bash
# Unpacks each AAR's classes.jar into target/classes (Maven puts no AAR on a class path)
# and makes R for the app and the R packages the code imports with Debian's aapt; the package
# carries resource/ as its assets.
set -euo pipefail
aars=$1 target=$2
classes=$target/classes gen=$target/generated-sources/r
mkdir -p "$classes" "$gen" "$target/aar-res"
res_args=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  out=$target/aar-res/$name
  if [ ! -d "$out" ]; then
    mkdir -p "$out"
    unzip -q -o "$aar" 'classes.jar' 'res/*' -d "$out" 2>/dev/null || true
    [ -f "$out/classes.jar" ] && unzip -q -o "$out/classes.jar" -x 'META-INF/*' -d "$classes"
  fi
  [ -d "$out/res" ] && res_args+=(-S "$out/res")
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res -A resource "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages android.support.v7.appcompat:com.facebook:com.google.android.gms.base:com.google.android.gms.common \
  -J "$gen" -F "$target/resources.ap_"

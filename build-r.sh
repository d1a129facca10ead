#!/bin/bash
# Unpacks the AARs' classes onto the class paths and makes R for the app and every library package.
set -e
cd "$(dirname "$0")"
out=target/aar-x; rm -rf "$out"; mkdir -p "$out" target/classes target/generated-sources/r
res=(); pkgs=()
for aar in target/aar/*.aar; do
  d="$out/$(basename "$aar" .aar)"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d target/classes; done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J target/generated-sources/r -F target/resources.ap_

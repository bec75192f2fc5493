#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (and target/test-aars), puts their classes on the
# class path, and runs Debian's aapt once over the app's and every AAR's resources: R classes for the
# app and each AAR package, and target/resources.ap_ (resources, manifest and assets) for Robolectric.
set -euo pipefail
T=target
rm -rf "$T/aar" "$T/generated-sources/r" "$T/assets"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/assets"
unpack() { # aar-file classes-dir
  local d="$T/aar/$(basename "$1" .aar)"
  mkdir -p "$d" && unzip -q -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2"
  done
  true
}
for a in "$T"/aars/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/test-aars/*.aar; do [ -f "$a" ] && unpack "$a" "$T/test-classes"; done
res=() pkgs=()
cp -r src/main/assets/. "$T/assets/"
# material before the AARs it builds on, as a library overrides its dependencies (aapt numbers
# attrs from the last -S on: appcompat's buttonTint then precedes useMaterialThemeColors)
for a in "$T"/aars/material-*.aar $(ls "$T"/aars/*.aar | grep -v /material-); do
  d="$T/aar/$(basename "$a" .aar)"
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/assets/"
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  # aapt v1 knows neither <id name=".."/> nor android:lStar
  find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' -e '/android:lStar/d' {} +
  res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A "$T/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

#!/usr/bin/env bash
# Android resources + AAR classes for a plain-Maven build; run by exec-maven-plugin in generate-sources:
#   bash android-res.sh <project.basedir> <project.build.directory> [<R package>]
# Both parts' res folders go to one aapt call: 001_dortanex's R is <R package>, 002_velvovik's R is
# com.velvovik.sdk.android (an extra package); the one manifest is 001_dortanex's.
# <R package> is like AGP's "namespace" (default: the manifest package). The manifest package itself
# must contain a '.', or Robolectric's PackageParser rejects the resource apk.
# Input: the AARs that maven-dependency-plugin copied to <build>/aar-files/{main,test}.
#  1. unpack every AAR; classes.jar (+ libs/*.jar) -> <build>/classes (main) or <build>/test-classes (test)
#  2. rewrite three aapt2-only constructs in the AAR resources so Debian's aapt (v1, Android 10) takes them
#  3. aapt: src/main/res + every AAR's res -> R.java for the R package and every AAR package
#     (<build>/generated-sources/r) and the binary resource apk <build>/android/resources.ap_
#  4. write com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd)
OUT=${2:-$BASE/target}
NAMESPACE=${3:-}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$BASE/001_dortanex/src/main/AndroidManifest.xml

if ! command -v aapt >/dev/null 2>&1 || ! command -v unzip >/dev/null 2>&1 || [ ! -f "$FRAMEWORK" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null 2>&1; then
    echo "android-res.sh: installing aapt android-framework-res unzip" >&2
    export DEBIAN_FRONTEND=noninteractive
    apt-get install -y -q aapt android-framework-res unzip >/dev/null \
      || { apt-get update -q >/dev/null && apt-get install -y -q aapt android-framework-res unzip >/dev/null; }
  else
    echo "android-res.sh: needs Debian packages: apt-get install -y aapt android-framework-res unzip" >&2
    exit 1
  fi
fi

AAR=$OUT/aar
rm -rf "$AAR" "$OUT/generated-sources/r"
mkdir -p "$AAR" "$OUT/classes" "$OUT/test-classes" "$OUT/generated-sources/r" "$OUT/android/assets"

res_args=(); pkgs=()
for kind in main test; do
  dest=$OUT/classes; [ "$kind" = test ] && dest=$OUT/test-classes
  for f in "$OUT/aar-files/$kind"/*.aar; do
    [ -e "$f" ] || continue
    d=$AAR/$kind/$(basename "$f" .aar)
    mkdir -p "$d"
    unzip -qq -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qq -o "$j" -d "$dest"; fi
    done
    if [ "$kind" = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res_args+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
done

# aapt2-isms that aapt v1 rejects:
#  <id name="x"/>                         -> <item type="id" name="x"/>
#  <attr name="android:x" format="..."/>  -> <attr name="android:x"/>  (framework attr re-declared in a styleable)
#  layouts using @id/x before its @+id/x  -> @+id/x
if [ -d "$AAR/main" ]; then
  find "$AAR/main" -path '*/res/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
  find "$AAR/main" -path '*/res/layout*/*.xml' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
fi

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
R_PKG=${NAMESPACE:-$APP_PKG}
pkgs+=(com.velvovik.sdk.android)
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v -x -F -e "$R_PKG" -e '' | sort -u | paste -sd: - || true)
src_res=()
for r in "$BASE/001_dortanex/src/main/res" "$BASE/002_velvovik/src/main/res"; do
  if [ -d "$r" ]; then src_res+=(-S "$r"); fi
done
assets=$OUT/android/assets

aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" -I "$FRAMEWORK" \
  "${src_res[@]}" "${res_args[@]}" -A "$assets" \
  --custom-package "$R_PKG" ${extra:+--extra-packages "$extra"} \
  -J "$OUT/generated-sources/r" -F "$OUT/android/resources.ap_"

mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/android/resources.ap_
android_merged_assets=$assets
android_custom_package=$APP_PKG
PROPS

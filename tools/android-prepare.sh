#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AAR files.
#   0. src/main/java less the exclusion list of pom.xml -> target/main-src, stubs/ less server/ -> target/stubs-src
#      (symbolic links); MyAppGlideModule alone -> target/kapt-src
#   1. every AAR's classes.jar (and libs/*.jar) -> target/aar-classes, copied into target/classes;
#      test-only AARs -> target/test-aar-classes, copied into target/test-classes
#   2. aapt: app res + stubs/res + every AAR's res/ -> R.java for the app, its extra packages and each AAR
#      package, plus target/resources.ap_ (compiled resources + binary manifest) for Robolectric
#   3. target/test-classes/com/android/tools/test_config.properties (what Robolectric reads)
# usage: android-prepare.sh BASEDIR TARGETDIR FRAMEWORK_RES_APK EXTRA_APP_PACKAGES(a:b:c) SECONDARY_AAR_REGEX [EXCLUDED]
set -euo pipefail
base=$1 target=$2 framework=$3 extra_app=${4:-} secondary=${5:-^$} excluded=${6:-}
manifest=$base/src/main/AndroidManifest.xml
gen=$target/generated-sources/aapt
mkdir -p "$target/test-classes/com/android/tools" "$gen"

src=$target/main-src
rm -rf "$src"; mkdir -p "$src"
(cd "$base/src/main/java" && find . -type f -name '*.kt' -o -type f -name '*.java') | while read -r f; do
  f=${f#./}
  skip=
  for pat in $excluded; do [[ $f == $pat ]] && { skip=1; break; }; done
  [ -n "$skip" ] && continue
  mkdir -p "$src/$(dirname "$f")"; ln -s "$base/src/main/java/$f" "$src/$f"
done

# stubs/ less its server (a test source root) and res/
stubs=$target/stubs-src
rm -rf "$stubs"; mkdir -p "$stubs"
if [ -d "$base/stubs" ]; then
  (cd "$base/stubs" && find . -path ./server -prune -o -path ./res -prune -o -type f \( -name '*.kt' -o -name '*.java' \) -print) | while read -r f; do
    f=${f#./}; mkdir -p "$stubs/$(dirname "$f")"; ln -s "$base/stubs/$f" "$stubs/$f"
  done
fi

# Glide's annotation processor (kapt) reads MyAppGlideModule alone
rm -rf "$target/kapt-src"; mkdir -p "$target/kapt-src"
ln -s "$base/src/main/java/com/base/util/MyAppGlideModule.kt" "$target/kapt-src/"

explode() { # $1 = dir of .aar files, $2 = unpack dir, $3 = classes dir
  rm -rf "$2" "$3"; mkdir -p "$2" "$3"
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    unzip -qo "$f" -d "$2/$(basename "$f" .aar)"
  done
  # secondary AARs first, so that on a duplicate class the other copy wins
  local aars=() aar jar
  for aar in "$2"/*/; do [[ $(basename "$aar") =~ $secondary ]] && aars=("$aar" "${aars[@]}") || aars+=("$aar"); done
  for aar in "${aars[@]}"; do
    for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qo "$jar" -d "$3"
    done
  done
}
explode "$target/aar-files/main" "$target/aars" "$target/aar-classes"
explode "$target/aar-files/test" "$target/test-aars" "$target/test-aar-classes"
mkdir -p "$target/classes" "$target/test-classes"
cp -a "$target/aar-classes/." "$target/classes/"
cp -a "$target/test-aar-classes/." "$target/test-classes/"

res_args=(-S "$base/src/main/res")
[ -d "$base/stubs/res" ] && res_args+=(-S "$base/stubs/res")
pkgs=$extra_app
for aar in "$target"/aars/*/; do
  name=$(basename "$aar")
  if [ -d "$aar/res" ] && ! [[ $name =~ $secondary ]]; then res_args+=(-S "$aar/res"); fi
  if [ -s "$aar/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    pkgs=${pkgs:+$pkgs:}$pkg
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res_args[@]}" "${assets[@]}" -I "$framework" \
  -J "$gen" --extra-packages "$pkgs" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
EOT

#!/usr/bin/env bash
# Android build step run by maven-antrun-plugin in generate-sources (after maven-dependency-plugin
# copied every AAR of the build, transitive ones too, to target/aar):
#  0. links every source under src/main/java into target/build-src, but the files that pom.xml's
#     build.excluded list keeps out of the build (first-commit files that do not compile yet);
#  1. unzips each AAR to target/aar-x/NAME and its classes.jar (and libs/*.jar) into target/classes,
#     so javac, kotlinc and surefire see AAR classes (Maven itself never puts an AAR on a class path);
#  2. compiles src/main/res plus every AAR's res with aapt v1 against framework-res.apk into
#     target/resources.ap_ (with the assets of src/main/assets) and R.java for the app package, for every other R package the sources
#     import (one app's resources, the same ids) and each AAR package that has resources;
#     compiles the R classes into target/classes;
#  3. writes Robolectric's com/android/tools/test_config.properties into target/test-classes.
# usage: android-res.sh BASEDIR BUILD_DIR FRAMEWORK_RES_APK APP_PACKAGE EXCLUDED_SOURCES
set -euo pipefail
base=$1 out=$2 fw=$3 app_pkg=$4 excluded=$5
cls=$out/classes gen=$out/generated-sources/r x=$out/aar-x src=$base/src/main/java

# 0. the sources in the build
rm -rf "$out/build-src"; mkdir -p "$out/build-src"
(cd "$src" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort) |
  grep -vxF -f <(echo "$excluded" | tr -s ' \t' '\n' | sed '/^$/d') |
  while read -r f; do mkdir -p "$out/build-src/$(dirname "$f")"; ln -s "$src/$f" "$out/build-src/$f"; done

extra=$(grep -rhoE '^import [a-zA-Z0-9_.]+\.R;?$' "$src" | sed -E 's/^import //; s/\.R;?$//' |
        sort -u | grep -vxF "$app_pkg" | paste -sd: -)

# up to date? (same AARs, same app resources and manifest, same script and arguments)
stamp=$( { echo "$fw $app_pkg $extra"; cat "$0"; stat -c '%n %s' "$out"/aar/*.aar;
           find "$base/src/main/res" "$base/src/main/assets" "$base/src/main/AndroidManifest.xml" -type f -printf '%P %s %T@\n' | sort; } | md5sum)
if [ -f "$out/android-res.stamp" ] && [ "$(cat "$out/android-res.stamp")" = "$stamp" ] && [ -d "$cls/androidx" ]; then
  rm -rf "$out/aar"; exit 0
fi
rm -rf "$x" "$gen"; mkdir -p "$x" "$gen" "$cls" "$out/test-classes/com/android/tools"

# AAR resources are made for aapt2; three things in them that aapt v1 rejects are rewritten:
#  - the <id name=".."/> shorthand (lifecycle, savedstate) becomes <item type="id" name=".."/>;
#  - a format given to a framework attr, <attr format="float" name="android:alpha"/> in a
#    declare-styleable (constraintlayout 2.x), is dropped: aapt v1 takes it for a redefinition;
#  - a layout's forward reference @id/x (material 1.3+) becomes @+id/x.
aapt1_fixups() {
  local f
  for f in "$1"/values*/*.xml; do
    [ -f "$f" ] && sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' "$f"
  done
  for f in "$1"/layout*/*.xml; do
    [ -f "$f" ] && sed -i 's#"@id/#"@+id/#g' "$f"
  done
  return 0
}

res_args=(-S "$base/src/main/res") pkgs=$extra
for aar in "$out"/aar/*.aar; do
  d=$x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$cls" -x 'META-INF/MANIFEST.MF' 'module-info.class' 2>/dev/null
  done
  if [ -d "$d/res" ]; then
    aapt1_fixups "$d/res"
    res_args+=(-S "$d/res")
    # an AAR needs its own R class when it has resources (R.txt lists them)
    if [ -s "$d/R.txt" ]; then
      p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      pkgs=$pkgs:$p
    fi
  fi
done

# the R ids are constants (an app build's R), which javac inlines: a resource change makes every
# class compile again (maven-compiler-plugin recompiles all when its input list is gone)
rm -rf "$out/maven-status"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" -A "$base/src/main/assets" \
  -I "$fw" \
  -J "$gen" --custom-package "$app_pkg" --extra-packages "${pkgs#:}" \
  -F "$out/resources.ap_"

# next build copies the AARs afresh, so a changed version leaves no stale AAR behind
rm -rf "$out/aar"

javac -nowarn -encoding UTF-8 -d "$cls" $(find "$gen" -name R.java)

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$app_pkg
PROPS
echo "$stamp" > "$out/android-res.stamp"

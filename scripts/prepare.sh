#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) in the project root, after the dependency plugin
# listed the AARs in target/aars.txt (main) and target/aars-all.txt (main + test). It:
#  1. unzips each AAR and its classes.jar + libs/*.jar (META-INF kept) into target/aar-classes,
#     test-only AARs into target/aar-test-classes;
#  2. rewrites aapt2-era syntax in the AARs' res that Debian's aapt 1 rejects;
#  3. runs ONE aapt over the app's and the AARs' res and target/assets: R.java for every package,
#     target/resources.ap_;
#  4. writes BuildConfig.java and Robolectric's test_config.properties;
#  5. symlinks src/main/java and stubs into target/main-src minus the pom's <main.excludes>.
# Usage: prepare.sh PACKAGE VERSION_NAME VERSION_CODE DEBUG "EXCLUDED PATHS"
set -euo pipefail
PKG=$1 VERSION_NAME=$2 VERSION_CODE=$3 DEBUG=$4 EXCLUDES=${5:-}
B=$PWD T=$PWD/target FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "needs: apt-get install aapt android-framework-res" >&2; exit 1; }

rm -rf $T/aar $T/aar-classes $T/aar-test-classes $T/generated-sources/r $T/main-src
mkdir -p $T/aar $T/aar-classes $T/aar-test-classes $T/generated-sources/r
MAIN=":$(cat $T/aars.txt):" RES=() EXTRA=()
for f in $(tr : ' ' < $T/aars-all.txt); do
  d=$T/aar/$(basename $f .aar) out=$T/aar-classes
  [[ $MAIN == *":$f:"* ]] || out=$T/aar-test-classes
  unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out; done
  [ $out = $T/aar-classes ] || continue
  EXTRA+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2))
  [ -n "$(ls -A $d/res 2>/dev/null)" ] && RES+=(-S $d/res)
done

# aapt 1 vs aapt2-era res: <id name=".."/> in values; android: attrs redeclared with a format;
# "@id/x" used before any "@+id/x"
find $T/aar/*/res -path '*/values*/*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
find $T/aar/*/res -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +

# one assets folder: the app's own beside marked.umd.js, which the dependency plugin unpacked there
cp -r $B/src/main/assets/. $T/assets/
aapt package -f -m --auto-add-overlay \
  --extra-packages "$(printf '%s\n' "${EXTRA[@]}" | sort -u | grep -vx "$PKG" | paste -sd: -)" \
  --version-name "$VERSION_NAME" --version-code "$VERSION_CODE" \
  -M $B/src/main/AndroidManifest.xml -S $B/src/main/res "${RES[@]}" -A $T/assets \
  -I $FW -J $T/generated-sources/r -F $T/resources.ap_
# aapt's javadoc makes the R.java files 5x bigger and slower to compile: drop it
find $T/generated-sources/r -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs; s#\n\s*\n#\n#g' {} +

BC=$T/generated-sources/r/${PKG//.//}
mkdir -p $BC && cat > $BC/BuildConfig.java <<JAVA
package $PKG;

public final class BuildConfig {
  public static final boolean DEBUG = $DEBUG;
  public static final String APPLICATION_ID = "$PKG";
  public static final int VERSION_CODE = $VERSION_CODE;
  public static final String VERSION_NAME = "$VERSION_NAME";
}
JAVA

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS

for s in src/main/java stubs; do
  mkdir -p $T/main-src/$s
  [ -d $B/$s ] && cp -rs $B/$s $T/main-src/$(dirname $s)/
done
for x in $EXCLUDES; do
  [ -e $T/main-src/$x ] || { echo "main.excludes: no such file $x" >&2; exit 1; }
  rm -rf $T/main-src/$x
done

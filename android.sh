#!/bin/sh
# Android build steps that Maven has no plugin for (no Android SDK, no Gradle here).
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the
# AAR dependencies into target/aars/main (compile/runtime scope) and target/aars/test (test scope).
#  1. unzips each AAR into target/aar/<name>/ and its classes.jar (and libs/*.jar) into
#     target/classes, or target/test-classes for test-scope AARs: Maven puts no AAR on a class path;
#  2. compiles src/main/res and the AARs' res/ and assets/ with aapt v1 (Debian package aapt)
#     against the API-29 framework-res.apk (Debian package android-framework-res) into
#     target/resources.ap_, with R.java for the app and for com.video.box (same ids);
#  3. writes an R class for every library package that has an R.txt, as Gradle would: library
#     code reads its own R at run time, and AARs ship without R classes;
#  4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
set -eu
cd "$(dirname "$0")"
T=target
APP_PACKAGE=com.lannevel.box
R_PACKAGES=com.video.box   # more packages that get the same R class as the app

rm -rf $T/aar
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res="-S src/main/res"
assets=""
if [ -d src/main/assets ]; then assets="-A src/main/assets"; fi
libs=""
for scope in main test; do
  for aar in $T/aars/$scope/*.aar; do
    [ -f "$aar" ] || continue
    d=$T/aar/$(basename "$aar" .aar)
    unzip -q "$aar" -d "$d"
    if [ $scope = main ]; then classes=$T/classes; else classes=$T/test-classes; fi
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d $classes; fi
    done
    [ $scope = main ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # AARs are built for aapt2; two things it takes that aapt v1 refuses:
      # <id name="x"/> (v1 wants <item type="id" name="x"/>), and a format on a framework
      # attribute inside <declare-styleable> (v1: 'Attribute "android:alpha" has already been defined')
      find "$d/res" -path '*/values*/*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)" */>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g' {} +
      res="$res -S $d/res"
    fi
    if [ -d "$d/assets" ]; then assets="$assets -A $d/assets"; fi
    if [ -s "$d/R.txt" ]; then libs="$libs $d"; fi
  done
done

# the first -S wins; the libraries' folders after it are overlays
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml $res $assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --custom-package $APP_PACKAGE --extra-packages $R_PACKAGES --output-text-symbols $T \
  -F $T/resources.ap_

# An R class for each library package, with the symbols its R.txt names and the app's ids
for d in $libs; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  dir=$T/generated-sources/r/$(echo "$pkg" | tr . /)
  mkdir -p "$dir"
  awk -v pkg="$pkg" '
    BEGIN { print "package " pkg ";\n\npublic final class R {" }
    NR == FNR { want[$2 " " $3] = 1; next }
    !(($2 " " $3) in want) { next }
    $2 != type { if (type != "") print "  }"; type = $2; print "  public static final class " type " {" }
    { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); print "    public static final " $1 " " $3 " = " v ";" }
    END { if (type != "") print "  }"; print "}" }' "$d/R.txt" $T/R.txt > "$dir/R.java"
done

rm -rf $T/aars   # copied afresh by the next build, so a dropped dependency leaves nothing behind

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS

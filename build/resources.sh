#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AARs that maven-dependency-plugin copied, puts their
# classes on the class path (target/classes), links the app's and the libraries' resources with
# Debian's aapt, writes R for the app and for every library package, and writes the config that
# tells Robolectric where the manifest and the resource APK are.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.selvomex.isermon
R_DIR=$T/generated-sources/r
rm -rf $T/aar $T/android $R_DIR
mkdir -p $T/aar $T/android/ids/values $R_DIR $T/classes $T/test-libs $T/test-classes/com/android/tools

res_args=(-S src/main/res)
packages=()
for aar in $T/aars/*.aar; do
    dir=$T/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
    done
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ]; then
        # aapt v1 reads neither <id name="x"/> nor a format on a redeclared android: attribute.
        find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e '
            s#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
            s#<id name="([^"]+)"\s*>\s*</id>#<item type="id" name="$1"/>#g;
            s#(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)#$1$2#g;
            s#(<attr\b[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"#$1#g;'
        res_args+=(-S "$dir/res")
    fi
done

# Every @id/ that a resource names without declaring it, declared once for aapt.
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    grep -rhoE '@id/[A-Za-z0-9_]+' src/main/res $T/aar/*/res 2>/dev/null | sort -u \
        | sed 's#@id/\(.*\)#    <item type="id" name="\1"/>#'
    echo '</resources>'
} > $T/android/ids/values/ids.xml
res_args+=(-S $T/android/ids)

aapt package -f -m --auto-add-overlay --no-version-vectors --no-crunch \
    -M src/main/AndroidManifest.xml -I $FRAMEWORK "${res_args[@]}" \
    -J $R_DIR --output-text-symbols $T/android -F $T/android/resources.ap_

# Library code reads its own R: each library package gets an R whose classes extend the app's.
app_r=$R_DIR/${APP_PACKAGE//.//}/R.java
sed -i 's/public static final class/public static class/' "$app_r"
kinds=$(sed -n 's/^ *public static class \([a-z_]*\) {.*/\1/p' "$app_r")
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
    [ "$pkg" = "$APP_PACKAGE" ] && continue
    mkdir -p "$R_DIR/${pkg//.//}"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for kind in $kinds; do
            echo "    public static final class $kind extends $APP_PACKAGE.R.$kind {}"
        done
        echo "}"
    } > "$R_DIR/${pkg//.//}/R.java"
done

cp src/main/AndroidManifest.xml $T/android/AndroidManifest.xml
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/$T/android/AndroidManifest.xml
android_resource_apk=$PWD/$T/android/resources.ap_
android_custom_package=$APP_PACKAGE
EOF

# Test-only AARs stay off kotlinc's class path: their classes go into one jar for surefire.
rm -rf $T/test-libs/classes && mkdir -p $T/test-libs/classes
for aar in $T/test-aars/*.aar; do
    unzip -qo "$aar" classes.jar -d $T/test-libs/tmp
    unzip -qo $T/test-libs/tmp/classes.jar -d $T/test-libs/classes
done
(cd $T/test-libs/classes && jar cf ../test-aars.jar .)

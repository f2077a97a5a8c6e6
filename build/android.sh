#!/usr/bin/env bash
# Readies the Android libraries for plain Maven: unpacks the AARs and jars that
# maven-dependency-plugin copied to DIR/libs, puts their classes on the classpath (target/classes;
# Robolectric's own test-time AAR in target/test-classes), and has Debian's aapt write the R classes
# (the app's and each library's) and the resource package that Robolectric reads.
# Usage: android.sh DIR CLASSES TEST_CLASSES
set -euo pipefail
dir=$1 classes=$2 test_classes=$3
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$classes" "$test_classes/com/android/tools" "$dir/aar" "$dir/r"

unpack_jar() { unzip -qo "$1" -x 'META-INF/*' 'module-info.class' -d "$2"; }

if [ ! -f "$classes/.android-libs" ]; then
    for lib in "$dir"/libs/*; do
        name=$(basename "$lib")
        target=$classes
        case "$name" in monitor-*) target=$test_classes ;; esac
        case "$name" in
            *.jar) unpack_jar "$lib" "$target" ;;
            *.aar)
                out=$dir/aar/${name%.aar}
                rm -rf "$out" && unzip -qo "$lib" -d "$out"
                for jar in "$out"/classes.jar "$out"/libs/*.jar; do
                    [ -f "$jar" ] && unpack_jar "$jar" "$target"
                done
                ;;
        esac
    done
    # Two resource lines that aapt of API 29 cannot read.
    grep -rl '<id name=' "$dir"/aar/*/res 2>/dev/null | xargs -r sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g'
    grep -rl 'android:lStar' "$dir"/aar/*/res 2>/dev/null \
        | xargs -r sed -i 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g'
    touch "$classes/.android-libs"
fi

packages=()
res_dirs=()
for out in "$dir"/aar/*; do
    case "$(basename "$out")" in monitor-*) continue ;; esac
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
    [ -d "$out/res" ] && res_dirs+=(-S "$out/res")
done

aapt package -f -m --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$dir/r" -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res_dirs[@]}" \
    -I "$framework" -F "$dir/resources.ap_"

cat > "$test_classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$dir/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
EOF

#!/usr/bin/env bash
# Build step run by Maven in generate-sources (Maven has no Android plugin here):
# unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class paths,
# links every resource with Debian's aapt into target/resources.ap_ plus the R classes, and
# writes the file through which Robolectric finds the manifest and the resources.
# Argument: the app's package.
set -euo pipefail
app_package=$1
cd "$(dirname "$0")/.."
target=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack_classes() { # aar dir, class output dir
  local dir=$1 out=$2 jar
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$out" && jar xf "$jar")
  done
  return 0
}

res_args=(-S src/main/res)
packages=com.melrelix.playwiresdk
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  unpack_classes "$dir" "$target/classes"
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$package" ] && packages=$packages:$package
  if [ -d "$dir/res" ]; then
    # aapt v1 does not read two forms that newer AARs use in their values files.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
    res_args+=(-S "$dir/res")
  fi
done

# AARs that only the tests use (brought by Robolectric) go to the test class path.
for aar in "$target"/test-aars/*.aar; do
  name=$(basename "$aar")
  [ -f "$target/aars/$name" ] && continue
  dir=$target/aar/test-$(basename "$aar" .aar)
  mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  unpack_classes "$dir" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  "${res_args[@]}" -A src/main/assets -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$packages"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$app_package
EOF

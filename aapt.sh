#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied into target/aars,
# puts their classes on the class path and runs Debian's aapt over the app's and the libraries'
# resources, giving R for the code and a resources apk (with the assets) for Robolectric.
set -euo pipefail
t=target
rm -rf $t/aar
mkdir -p $t/aar $t/generated-sources/r $t/classes $t/test-classes/com/android/tools $t/tmp src/main/assets
res=()
pkgs=(uk.co.chrisjenx.calligraphy)
for scope in main test; do
  out=$t/classes
  [ $scope = test ] && out=$t/test-classes
  for a in $t/aars/$scope/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*' 2>/dev/null
    done
    [ $scope = main ] || continue
    if [ -d "$d/res" ]; then
      # aapt v1 refuses <id name=".."/> and format= on android: attributes.
      perl -pi -e 's#<id name=#<item type="id" name=#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g; s#(<attr name="android:[^"]*") format="[^"]*"#$1#g' "$d"/res/values*/*.xml 2>/dev/null || true
      res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=alvora.videostatusmaker.videoshowvideomakerwithmusic
EOF

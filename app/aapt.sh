#!/usr/bin/env bash
# Links the app's resources (src/main/res) with each AAR's, making R for the app's package and every
# library package, the linked apk for Robolectric, and com/android/tools/test_config.properties.
set -euo pipefail
main=$1 libs=$2 out=$3
gen=$out/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen" "$out/test-config/com/android/tools"
res_args=()
while read -r d; do res_args+=(-S "$d"); done < "$libs/aar-res-dirs.txt"
pkgs=$(paste -sd: "$libs/aar-packages.txt")
asset_args=(); [ -d "$main/assets" ] && asset_args=(-A "$main/assets")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$main/AndroidManifest.xml" -S "$main/res" "${res_args[@]}" "${asset_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_" \
  --extra-packages "com.dranetor.consumer:com.dranetor.bands:$pkgs"
cat > "$out/test-config/com/android/tools/test_config.properties" <<EOT
android_resource_apk=$out/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_custom_package=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$main/AndroidManifest.xml" | head -1)
EOT

#!/usr/bin/env bash
# Unpacks each AAR in $1/aars: classes merged into $1/aar-classes.jar, res/ and the manifest
# into $1/unpacked/<name>; writes $1/aar-res-dirs.txt and $1/aar-packages.txt for aapt.
set -euo pipefail
out=$1
rm -rf "$out/unpacked" "$out/classes"
mkdir -p "$out/unpacked" "$out/classes"
: > "$out/aar-res-dirs.txt"; : > "$out/aar-packages.txt"
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/unpacked/$name"
  mkdir -p "$dir"
  (cd "$dir" && unzip -qo "$aar" classes.jar 'res/*' AndroidManifest.xml 'libs/*.jar' 2>/dev/null || true)
  [ "$name" != monitor-1.8.0 ] && [ -f "$dir/classes.jar" ] && (cd "$out/classes" && unzip -qo "$dir/classes.jar")
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && (cd "$out/classes" && unzip -qo "$j"); done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 rejects the short <id name="x"/> tag
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    echo "$dir/res" >> "$out/aar-res-dirs.txt"
    sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 >> "$out/aar-packages.txt"
  fi
done
rm -rf "$out/classes/META-INF"/*.SF "$out/classes/META-INF"/*.RSA
(cd "$out/classes" && jar cf "$out/aar-classes.jar" .)

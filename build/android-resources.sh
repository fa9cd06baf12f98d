#!/usr/bin/env bash
# Run by Maven (generate-sources). Maven puts no AAR on a class path and aapt 1 merges nothing, so:
# unpack the AARs that copy-dependencies left in target/aars, put their classes into
# target/classes (test-only AARs into target/test-classes), and link the app's res with every
# library's res through Debian's aapt, giving R for each package and the resources apk that
# Robolectric reads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r

# unpack DIR CLASSES-DIR UNZIP-OPTION: each .aar of DIR, with its classes.jar and libs/*.jar
unpack() {
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    name=$(basename "$f" .aar)
    [ "$1" = $t/aars/test ] && [ -e $t/aars/main/$name.aar ] && continue
    [ "$1" = $t/aars/test ] && [ -e $t/aars/provided/$name.aar ] && continue
    d=$t/aar/$name
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -qq "$3" "$j" -d "$2" -x 'META-INF/*' >/dev/null 2>&1
    done
  done
  return 0
}
unpack $t/aars/main $t/classes -o
# compile only, and never over the classes of the newer libraries
unpack $t/aars/provided $t/classes -n
unpack $t/aars/test $t/test-classes -o

res=() packages=()
for d in $t/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  # aapt 1 can't read three things in these libraries' res; rewrite them as it can.
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  res+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" -J $t/generated-sources/r --custom-package com.alsatix.notesonlypro \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/resources.ap_

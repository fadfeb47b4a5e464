#!/usr/bin/env bash
# Runs at generate-sources (see pom.xml): Android's build steps that Maven has no plugin for.
# (Before it, build/Jetify.java has rewritten the AARs built on the support library to AndroidX.)
#  1. unpacks each AAR that copy-dependencies put in target/aar-files, and its classes into target/classes;
#  2. links the first-commit files named in build/sources/*.txt under target/generated-sources/app;
#  3. makes the view-binding classes from the layouts (build/bindings.py) for the files in the build;
#  4. makes the resource apk and the R classes with Debian's aapt, and compiles the R classes.
set -euo pipefail
pkg=$1
root=$(cd "$(dirname "$0")/.." && pwd)
target=$root/target
mkdir -p "$target/aars" "$target/classes"

# 1. AARs
for aar in "$target"/aar-files/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$target/aars/$name
  # Unpacked once; again when the AAR is newer (build/Jetify.java rewrote it after an earlier unpack).
  [ -d "$dir" ] && [ ! "$aar" -nt "$dir" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'; done
  # Kotlin finds a library's top-level functions (lifecycleScope, ...) only through its .kotlin_module.
  [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" 'META-INF/*.kotlin_module' -d "$target/classes" 2>/dev/null || true; }
  # aapt2-only spellings that aapt v1 can't read.
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr[[:space:]]+format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g'
  fi
done

# 2. The files in the build: a line names a file, a folder (its files, not its subfolders),
#    or a folder followed by /** (all below it); paths are relative to src/main/java.
src=$root/src/main/java
out=$target/generated-sources/app
rm -rf "$out"; mkdir -p "$out"
cat "$root"/build/sources/*.txt 2>/dev/null | sed -e 's/#.*//' -e 's/[[:space:]]*$//' | awk 'NF' | while read -r entry; do
  case $entry in
    */\*\*) find "$src/${entry%/\*\*}" -type f \( -name '*.kt' -o -name '*.java' \) ;;
    *) if [ -d "$src/$entry" ]; then find "$src/$entry" -maxdepth 1 -type f \( -name '*.kt' -o -name '*.java' \); else echo "$src/$entry"; fi ;;
  esac
done | sort -u | while read -r file; do
  rel=${file#"$src"/}
  mkdir -p "$out/$(dirname "$rel")"
  ln -sf "$file" "$out/$rel"
done

# 3. View bindings: one class for each layout that a file in the build uses, in the package it
#    imports it from, under target/generated-sources/bindings (both compilers read it).
bindings=$target/generated-sources/bindings
rm -rf "$bindings"; mkdir -p "$bindings"
python3 "$root/build/bindings.py" "$root" "$out" "$bindings" "$pkg"

# 4. Resources, only when something they are made from changed.
stamp=$target/aapt.stamp
if [ -f "$stamp" ] && [ -z "$(find "$root/src/main/res" "$root/src/main/assets" "$root/src/main/AndroidManifest.xml" "$0" "$target/aars" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0
fi
gen=$target/generated-sources/aapt
rm -rf "$gen"; mkdir -p "$gen"
# Packages the app's files import an R from, and each library that has resources.
extra=res:app:resources:resource:common:base:app.constants:app.config:app.res:app.resources:$pkg.base:$pkg.vndf2
resdirs=()
for dir in "$target"/aars/*/; do
  if [ -d "$dir/res" ]; then
    resdirs+=(-S "$dir/res")
    lib=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$lib" ] && extra=$extra:$lib
  fi
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${resdirs[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
find "$gen" -name R.java > "$target/r-sources.txt"
javac -nowarn -d "$target/classes" @"$target/r-sources.txt"
touch "$stamp"

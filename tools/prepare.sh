#!/usr/bin/env bash
# Build step for what Maven can't do itself: unpacks each aar (copied to target/aar) into
# target/classes and runs aapt over the app's and the aars' resources, giving the R classes
# (target/generated-sources/r) and target/resources.ap_ that Robolectric loads; writes the app's
# BuildConfig beside them; then builds the native game stand-in (stubs/native) with gcc into
# target/native.
set -euo pipefail
T=target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/aar-x"
res=()
pkgs="com.fenvabex.libpromo:com.fenvabex.libraryvivounit"
for aar in "$T"/aar/*.aar; do
  [ -f "$aar" ] || continue
  dir="$T/aar-x/$(basename "$aar" .aar)"
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes"
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res -S stubs/res "${assets[@]}" "${res[@]}" --extra-packages "$pkgs" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# Android's build generates BuildConfig; utils/BuildConfigUtils reads these fields by name.
cat > "$T/generated-sources/r/com/fenvabex/game/BuildConfig.java" <<EOF
package com.fenvabex.game;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final long BUILD_TIME = $(date +%s)000L;
    public static final String APP_SCREEN_ORIENTATION = "";
}
EOF
# The game's native library stand-in (stubs/native), found by the tests through java.library.path.
jdk="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
mkdir -p "$T/native"
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o "$T/native/libgame.so" stubs/native/*.c

#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes into the class path, res/ for aapt) and makes R with Debian's aapt 1.
# Called by the pom in generate-sources: aapt.sh <target dir> <base dir>
set -e
target=$1; base=$2
fw=/usr/share/android-framework-res/framework-res.apk
res_args=(-S "$base/src/main/res"); pkgs=(com.valvira com.geetest.sdk com.handmark.pulltorefresh.library)
unpack() { # unpack <aar dir> <classes dir>
  for aar in "$target/$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir="$target/aar/$name"
    [ -d "$dir" ] && continue
    mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    overwrite=-o; [[ $name == support-* ]] && overwrite=-n # the support AARs (for javac) keep androidx's classes
    [ -f "$dir/classes.jar" ] && unzip -q $overwrite "$dir/classes.jar" -d "$target/$2" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$target/$2" -x 'META-INF/*'; done
    if [ "$1" = aars ] && [ -d "$dir/res" ] && [[ $name != support-* ]]; then
      find "$dir/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"( )?/>#<item type="id" name="\1"/>#g' {} +
      echo "$name" >> "$target/aar/with-res"
    fi
  done
}
mkdir -p "$target/aar" "$target/classes" "$target/test-classes"
if [ ! -d "$target/ptr" ]; then # Android-PullToRefresh comes only as an apklib (src/ and res/); FloatMath is gone
  unzip -qo "$target"/apklib/*.apklib -d "$target/ptr"
  rm -f "$target"/ptr/src/com/handmark/pulltorefresh/library/{PullToRefreshWebView,extras/PullToRefreshWebView2}.java
fi
unpack aars classes
unpack aars-test test-classes
for name in $(sort -u "$target/aar/with-res" 2>/dev/null); do
  dir="$target/aar/$name"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1))
done
[ -d "$target/ptr/res" ] && res_args+=(-S "$target/ptr/res")
mkdir -p "$target/generated-sources/r"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" -I "$fw" -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"

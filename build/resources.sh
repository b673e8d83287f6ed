#!/usr/bin/env bash
# Unpacks the AAR dependencies (their classes into target/classes, their res/ for aapt) and builds
# the resource table and the R classes of the app and of every library with resources (aapt1).
set -euo pipefail
cd "$(dirname "$0")/.."
framework="$1"
target=target
work=$target/aar
mkdir -p "$work" "$target/classes" "$target/generated-sources/r"
packages=()
declare -A resdir
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$work/$name"
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$OLDPWD/$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$j" ] && (cd "$target/classes" && jar xf "$OLDPWD/$j")
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt1 reads neither <id name=".."/> nor a format on an android: attr in a styleable
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages+=("$pkg")
        resdir[$name]="$dir/res"
    fi
done
# every id that any layout or value names, declared up front for aapt1
ids="$work/ids/res/values"
mkdir -p "$ids"
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    grep -rhoE '@\+?id/[A-Za-z0-9_.]+' src/main/res "$work"/*/res 2>/dev/null | sed -E 's#@\+?id/##' | sort -u \
        | sed 's#.*#    <item type="id" name="&"/>#'
    echo '</resources>'
} > "$ids/ids.xml"
# dependents before their dependencies: the first -S wins
order=(material appcompat viewpager2 recyclerview transition coordinatorlayout constraintlayout cardview)
args=(-S src/main/res)
for prefix in "${order[@]}"; do
    for name in "${!resdir[@]}"; do
        if [[ $name == $prefix-[0-9]* ]]; then args+=(-S "${resdir[$name]}"); unset "resdir[$name]"; fi
    done
done
for name in $(printf '%s\n' "${!resdir[@]}" | sort); do args+=(-S "${resdir[$name]}"); done
args+=(-S "$work/ids/res")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"

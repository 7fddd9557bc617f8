#!/usr/bin/env bash
# Run by Maven (generate-sources) after it copied the AARs into target/aars and target/test-aars.
# Unpacks each AAR, mends the three things in their res that Debian's aapt v1 can't read, puts
# their classes on the class path, and has aapt link the app's and the libraries' resources into
# target/resources.ap_ (read by Robolectric) and one R class for the app and each library package.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # unpack AAR DIR
    [ -d "$2" ] && return
    mkdir -p "$2"
    unzip -qo "$1" -d "$2"
    if [ -d "$2/res" ]; then
        find "$2/res" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
        find "$2/res" \( -path '*/layout*/*.xml' -o -path '*/menu*/*.xml' -o -path '*/xml*/*.xml' \) \
            -exec sed -i 's#="@id/#="@+id/#g' {} +
    fi
}

res=() packages=()
for aar in "$t"/aars/*.aar; do
    dir=$t/unpacked/$(basename "$aar" .aar)
    unpack "$aar" "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
    done
    # support-compat is taken for its classes alone; androidx core holds the same resources
    case $aar in *support-compat*) continue ;; esac
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$t"/test-aars/*.aar; do
    dir=$t/unpacked/$(basename "$aar" .aar)
    unpack "$aar" "$dir"
    unzip -qo "$dir/classes.jar" -d "$t/test-classes"
done

mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars (their classes.jar onto the class path,
# their res/ as extra aapt resource dirs), then runs Debian's aapt to write R.java and the
# resource package, and the Robolectric test config that points at them.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x $T/test-aar-classes
mkdir -p $T/aar-x $T/classes $T/test-aar-classes/com/android/tools $T/generated-sources/r
RES_ARGS=()
PKGS=(cn.sharesdk)
for aar in $T/aars/*.aar; do
	[ -e "$aar" ] || continue
	name=$(basename "$aar" .aar)
	dir=$T/aar-x/$name
	mkdir -p "$dir"
	(cd "$dir" && jar xf "../../../$aar")
	dest=$T/classes
	case "$name" in androidx.test*) dest=$T/test-aar-classes ;; esac
	if [ -f "$dir/classes.jar" ]; then
		(cd "$dest" && jar xf "../../$dir/classes.jar")
		rm -rf "$dest/META-INF"
	fi
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		RES_ARGS+=(-S "$dir/res")
		PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1))
	fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$EXTRA"
cat > $T/test-aar-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.ixvenor.zcf
PROPS

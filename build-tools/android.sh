#!/bin/sh
# 构建步骤：解开 AAR/apklib，用 aapt 生成 R 与资源包，写出 Robolectric 的 test_config。
set -e
base="$1"
t="${2:-$base/target}"
aars="$t/aars"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
cd "$aars"
if [ ! -f support-v4-classes.jar ]; then
	rm -rf sv4 && mkdir sv4 && (cd sv4 && jar xf ../support-v4.aar classes.jar libs/internal_impl-23.1.1.jar)
	mv sv4/classes.jar support-v4-classes.jar
	mv sv4/libs/internal_impl-23.1.1.jar support-v4-internal.jar
fi
if [ ! -f monitor-classes.jar ]; then
	rm -rf mon && mkdir mon && (cd mon && jar xf ../monitor.aar classes.jar) && mv mon/classes.jar monitor-classes.jar
fi
(cd "$t/classes" && jar xf "$aars/support-v4-classes.jar" && jar xf "$aars/support-v4-internal.jar" && rm -rf META-INF)
ptr="$t/pulltorefresh"
if [ ! -d "$ptr/src" ]; then
	mkdir -p "$ptr" && (cd "$ptr" && jar xf "$aars/library.apklib")
	find "$ptr/src" -name "PullToRefreshWebView*.java" -delete
fi
aapt package -f -m --auto-add-overlay --extra-packages com.handmark.pulltorefresh.library \
	-J "$t/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
	-S "$base/src/main/res" -S "$ptr/res" -A "$base/src/main/assets" \
	-I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<CFG
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
CFG

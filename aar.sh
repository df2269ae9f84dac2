# Unpacks the AARs given as arguments: their classes go to target/classes for javac and the tests,
# and aapt compiles their resources with the app's into R and target/resources.ap_.
set -e
t=target/aar
rm -rf $t
mkdir -p $t target/classes target/generated-sources/r
n=0
for a in "$@"; do
  n=$((n + 1))
  unzip -qo "$a" -d $t/$n
  [ ! -f $t/$n/classes.jar ] || unzip -qo $t/$n/classes.jar -d target/classes -x 'META-INF/*'
  [ ! -d $t/$n/res ] || res="$res -S $t/$n/res"
  pkg="$pkg${pkg:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/$n/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay --extra-packages "$pkg" -M src/main/AndroidManifest.xml \
  -S src/main/res $res -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_

# Build step run by Maven in `initialize` (see pom.xml): mirrors the sources that compile, unpacks
# the AARs and compiles the app's and the libraries' resources with Debian's aapt.
# $1 = the pom's excluded.sources: paths under src/main/java that stay out of the build.
set -e
T=target
rm -rf $T/active-src && mkdir -p $T/active-src $T/classes $T/generated-sources/r
ln -sfn classes $T/kotlin-classes
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \)) | sed 's#^\./##' | sort > $T/all-sources.txt
printf '%s\n' $1 | sort > $T/excluded-sources.txt
comm -23 $T/all-sources.txt $T/excluded-sources.txt | while read -r f; do
  mkdir -p "$T/active-src/$(dirname "$f")"; ln -s "$PWD/src/main/java/$f" "$T/active-src/$f"
done
S=""; P=""
for f in $T/aar/*.aar; do
  d=${f%.aar}
  if [ ! -d $d ] || [ $f -nt $d ]; then
    rm -rf $d; mkdir -p $d; (cd $d && unzip -q -o ../$(basename $f))
    [ -f $d/classes.jar ] && (cd $T/classes && unzip -q -o ../../$d/classes.jar)
    [ -d $d/res ] && grep -rl "android:lStar" $d/res | xargs -r sed -i "/android:lStar/d"
    [ -d $d/res ] && grep -rl "<id name" $d/res | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
  fi
  if [ -d $d/res ]; then S="$S -S $d/res"; P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages ${P#:} -F $T/resources.ap_

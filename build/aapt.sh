#!/bin/sh
# Compiles src/main/res (and assets) with Debian's aapt into target/app.ap_, pinning every resource
# to the number the committed R.java gives it (R.java is not regenerated).
set -e
cd "$(dirname "$0")/.."
FW=/usr/share/android-framework-res/framework-res.apk
M=src/main/AndroidManifest.xml
T=target/aapt
rm -rf $T && mkdir -p $T/pin/values
# pass 1: list what res/ defines
aapt package -f -M $M -I $FW -S src/main/res -P $T/defined.xml
# public.xml: R.java's number for each defined resource
awk 'FNR==NR { if (match($0, /static final class [a-z]+/)) { t = substr($0, RSTART+19, RLENGTH-19) }
       else if (match($0, /int [A-Za-z0-9_]+=0x7f[0-9a-f]+/)) { split(substr($0, RSTART+4, RLENGTH-4), a, "="); id[t "/" a[1]] = a[2] }
       next }
     /<public / { match($0, /type="[^"]+"/); ty = substr($0, RSTART+6, RLENGTH-7)
       match($0, /name="[^"]+"/); n = substr($0, RSTART+6, RLENGTH-7); k = n; gsub(/\./, "_", k)
       if ((ty "/" k) in id) { if (ty == "id") print "<item type=\"id\" name=\"" n "\"/>"
         print "<public type=\"" ty "\" name=\"" n "\" id=\"" id[ty "/" k] "\"/>" } }
     BEGIN { print "<resources>" } END { print "</resources>" }' \
  src/main/java/com/lannora/ctj_android/R.java $T/defined.xml > $T/pin/values/public.xml
# pass 2: the package Robolectric loads
aapt package -f -M $M -I $FW -S $T/pin -S src/main/res -A src/main/assets --auto-add-overlay -F target/app.ap_

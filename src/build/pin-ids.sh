#!/usr/bin/env bash
# Pins each resource that the res folders define and R.java names to R.java's number, so that the
# tracked R.java stays the app's R: writes OUT/values/public.xml, and OUT/values/ids.xml declaring
# the pinned ids. Usage: pin-ids.sh R.java OUT RES_DIR...
set -euo pipefail
rjava=$1 out=$2
shift 2
mkdir -p "$out/values"
# "type name number" for every int of R.java (styleable indices left out)
awk '/public static final class/ {t=$5} /public static final int [A-Za-z0-9_]+ = / && t!="styleable" {sub(/;/,"",$7); print t, $5, $7}' "$rjava" | sort -u > "$out/r.txt"
defined() {
	for res in "$@"; do
		for d in "$res"/*/; do
			t=$(basename "$d"); t=${t%%-*}
			if [ "$t" = values ]; then
				grep -ohE '<(string|color|dimen|style|string-array|integer-array|array|attr|bool|integer) name="[^"]+"' "$d"*.xml |
					sed -E 's/<(string-array|integer-array)/<array/; s/<([a-z]+) name="([^"]+)"/\1 \2/'
				grep -ohE '<item (type="id" name|name="[^"]+" type)="[^"]+"' "$d"*.xml | grep -oE '"[^"]+"' | tr -d '"' | grep -v '^id$' | sed 's/^/id /' || true
			else
				for f in "$d"*; do n=$(basename "$f"); echo "$t ${n%%.*}"; done
				grep -ohE '@\+id/[A-Za-z0-9_]+' "$d"* 2>/dev/null | sed 's|@+id/|id |' || true
			fi
		done
	done
}
defined "$@" | sort -u > "$out/defined.txt"
{
	echo '<?xml version="1.0" encoding="utf-8"?>'
	echo '<resources>'
	while read -r type name; do
		num=$(awk -v t="$type" -v n="${name//./_}" '$1==t && $2==n {print $3}' "$out/r.txt")
		[ -n "$num" ] && printf '    <public type="%s" name="%s" id="0x%08x" />\n' "$type" "$name" "$num"
	done < "$out/defined.txt"
	echo '</resources>'
} > "$out/values/public.xml"
{
	echo '<?xml version="1.0" encoding="utf-8"?>'
	echo '<resources>'
	grep '^id ' "$out/defined.txt" | while read -r type name; do
		grep -q "^id $name " "$out/r.txt" && echo "    <item type=\"id\" name=\"$name\" />"
	done
	echo '</resources>'
} > "$out/values/ids.xml"
rm "$out/r.txt" "$out/defined.txt"

#!/bin/bash
# Recomputes the compiled set (the '!' lines of compile-list.txt), run by a developer, not by the build:
#     tools/compiled_set.sh [START_EXCLUSIONS]
# Starts from every source (less START_EXCLUSIONS, one path a line, e.g. the library-internal copies),
# builds into target-set/ with a clean class folder each time, takes out every file with a compiler error
# (Kotlin first; javac runs once Kotlin passes) and repeats until the build passes. Prints the new
# compile-list.txt on standard output.
set -u
cd "$(dirname "$0")/.."
out=target-set; mkdir -p $out
if [ $# -gt 0 ]; then cp "$1" $out/excluded.txt; else : > $out/excluded.txt; fi
stubs=$(grep '^stubs/' compile-list.txt)
for i in $(seq 1 60); do
  { printf '**/*.kt\n**/*.java\n%s\n' "$stubs"; sed 's/^/!/' $out/excluded.txt; } > $out/list.txt
  rm -f $out/aars/.stamp   # android_prep then empties the class folder: no stale classes
  if mvn -B -q -o compile -DbuildDir=$PWD/$out -DcompileList=$PWD/$out/list.txt > $out/mvn.log 2>&1; then
    { echo '# The sources compiled: all of src/main/java and the stand-ins, less the files named after "!" (README: what is still out).'
      grep -v '^!' $out/list.txt | sort -u; grep '^!' $out/list.txt | sort -u; }
    exit 0
  fi
  grep -q 'aapt failed' $out/mvn.log && { echo "aapt failed: see $out/mvn.log" >&2; exit 1; }
  grep -E '^\[ERROR\] (file:|/)' $out/mvn.log | sed -E "s#file://##; s#$PWD/$out/staged-src/##; s#^\[ERROR\] ([^:]+):.*#\1#" \
    | grep -v '^\[' | sort -u | while read -r f; do
      if [ -f "src/main/java/$f" ]; then echo "$f"; else for d in stubs/*/; do [ -f "$d$f" ] && echo "$d$f"; done; fi
    done >> $out/excluded.txt
  sort -u -o $out/excluded.txt $out/excluded.txt
  echo "pass $i: $(wc -l < $out/excluded.txt) files out" >&2
done
exit 1

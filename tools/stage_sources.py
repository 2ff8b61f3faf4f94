#!/usr/bin/env python3
"""Build step (generate-sources): copies the listed sources to target/staged-src.

    python3 tools/stage_sources.py BASEDIR COMPILE_LIST TARGET

COMPILE_LIST (compile-list.txt) names files or globs under src/main/java (and, as stubs/<dir>/..., under stubs/),
one a line; '#' starts a comment; a line '!pattern' takes matching files out again. TARGET/staged-src is the only Kotlin/Java source root besides the
generated R classes, so a file outside the list doesn't exist for the compilers. Files no longer
listed are deleted from the staged tree (after shrinking the list, run mvn clean: their classes stay).
"""
import glob, os, shutil, sys

basedir, compile_list, target = sys.argv[1:4]
staged = os.path.join(target, "staged-src")
wanted = {}
for line in open(compile_list):
    pattern = line.split("#")[0].strip()
    if not pattern:
        continue
    exclude = pattern.startswith("!")
    pattern = pattern.lstrip("!")
    root = os.path.join(basedir, "src", "main", "java")
    if pattern.startswith("stubs/"):
        parts = pattern.split("/", 2)
        root, pattern = os.path.join(basedir, parts[0], parts[1]), parts[2]
    matches = glob.glob(os.path.join(root, pattern), recursive=True)
    if not matches and not exclude:
        sys.exit(f"compile-list.txt: nothing matches {line.strip()}")
    for path in matches:
        if os.path.isfile(path):
            if exclude:
                wanted.pop(os.path.relpath(path, root), None)
            else:
                wanted[os.path.relpath(path, root)] = path
for dirpath, _, files in os.walk(staged):
    for name in files:
        rel = os.path.relpath(os.path.join(dirpath, name), staged)
        if rel not in wanted:
            os.remove(os.path.join(dirpath, name))
for rel, path in wanted.items():
    out = os.path.join(staged, rel)
    if not os.path.exists(out) or open(out, "rb").read() != open(path, "rb").read():
        os.makedirs(os.path.dirname(out), exist_ok=True)
        shutil.copyfile(path, out)

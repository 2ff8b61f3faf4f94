#!/usr/bin/env python3
"""Turns deps/top.txt (the libraries the code imports) into a flat, Gradle-like resolved list.

Run by a developer when the library list changes, not by the build:
    python3 tools/flatten.py deps/top.txt deps/flat.txt
It writes deps/flat.txt (group:artifact:version:type, dependents first) and deps/flat.txt.xml
(the pom's <dependency> lines, each without transitive dependencies), to paste into pom.xml.
In top.txt, "=g:a:v" forces a version (one the registry serves) and "!g:a" leaves an artifact out.

Maven alone can't resolve Android libraries: their POMs name AARs without a type and pick the
nearest version, not the highest. So a throwaway pom pins every group:artifact seen (as jar and as
aar) to the highest version seen, and dependency:tree runs again until nothing changes.
"""
import os, re, subprocess, sys, tempfile

REPO = os.environ.get("REPO", os.path.expanduser("~/.m2/repository"))
NODE = re.compile(r"([\w.\-]+):([\w.\-]+):([\w\-]+):(?:([\w.\-]+):)?([\w.\-+]+):(compile|runtime|provided|test|system|import)")


def version_key(v):
    parts = []
    for p in re.split(r"[.\-]", v):
        if p.isdigit():
            parts.append((2, int(p), ""))
        else:
            rank = {"alpha": -3, "beta": -2, "rc": -1}.get(re.sub(r"\d+", "", p.lower()), 0)
            num = re.sub(r"\D", "", p)
            parts.append((rank if rank else 1, int(num) if num else 0, p))
    return parts + [(1.5, 0, "")]


def top_list(path):
    deps, excluded, forced = [], set(), {}
    for line in open(path):
        line = line.split("#")[0].strip()
        if line.startswith("!"):
            excluded.add(line[1:])
        elif line.startswith("="):
            g, a, v = line[1:].split(":")
            forced[(g, a)] = v
        elif line:
            g, a, v, t = line.split(":")
            deps.append((g, a, v, t))
    return deps, excluded, forced


def pom(deps, pins, excluded):
    def dep(g, a, v, t, extra=""):
        return (f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                f"<type>{t}</type>{extra}</dependency>")
    excl = "".join(f"<exclusion><groupId>{e.split(':')[0]}</groupId><artifactId>{e.split(':')[1]}</artifactId></exclusion>"
                   for e in sorted(excluded))
    managed = "".join(dep(g, a, v, t) for (g, a), v in sorted(pins.items()) for t in ("jar", "aar"))
    direct = "".join(dep(g, a, pins[(g, a)], t, f"<exclusions>{excl}</exclusions>") for g, a, _, t in deps)
    return f"""<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>flat</groupId><artifactId>flat</artifactId><version>1</version>
<dependencyManagement><dependencies>{managed}</dependencies></dependencyManagement>
<dependencies>{direct}</dependencies></project>"""


def tree(deps, pins, excluded, work):
    open(os.path.join(work, "pom.xml"), "w").write(pom(deps, pins, excluded))
    out = os.path.join(work, "tree.txt")
    subprocess.run(["mvn", "-B", "-q", "-f", os.path.join(work, "pom.xml"), f"-Dmaven.repo.local={REPO}",
                    "org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree", "-Dverbose",
                    f"-DoutputFile={out}"], check=True)
    return open(out).read().splitlines()


def packaging(g, a, v):
    path = os.path.join(REPO, *g.split("."), a, v, f"{a}-{v}.pom")
    text = open(path).read() if os.path.exists(path) else ""
    m = re.search(r"<packaging>\s*([\w\-]+)\s*</packaging>", re.sub(r"<parent>.*?</parent>", "", text, flags=re.S))
    kind = m.group(1) if m else "jar"
    return "jar" if kind == "bundle" else kind


def main(top, flat):
    deps, excluded, forced = top_list(top)
    pins = {(g, a): v for g, a, v, _ in deps}
    pins.update(forced)
    work = tempfile.mkdtemp()
    for _ in range(12):
        lines = tree(deps, pins, excluded, work)
        seen = dict(pins)
        for line in lines:
            for m in NODE.finditer(line):
                g, a, v = m.group(1), m.group(2), m.group(5)
                for cand in [v] + re.findall(r"(?:conflict with|managed from) ([\w.\-+]+)", line):
                    if (g, a) not in seen or version_key(cand) > version_key(seen[(g, a)]):
                        seen[(g, a)] = cand
        seen.update(forced)
        if seen == pins:
            break
        pins = seen
    result, done = [], set()
    for line in lines:
        body = line.lstrip("|+-\\ ")
        m = NODE.match(body)
        if not m or body.startswith("(") or (m.group(1), m.group(2)) in done:
            continue
        g, a = m.group(1), m.group(2)
        done.add((g, a))
        v = pins[(g, a)]
        kind = packaging(g, a, v)
        if kind != "pom":
            result.append((g, a, v, kind))
    names = {(g, a) for g, a, _, _ in result}
    result = [r for r in result if not (r[1].endswith("-jvm") and (r[0], r[1][:-4] + "-android") in names)]
    with open(flat, "w") as f:
        f.writelines(f"{g}:{a}:{v}:{t}\n" for g, a, v, t in result)
    with open(flat + ".xml", "w") as f:
        for g, a, v, t in result:
            f.write(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                    + (f"<type>{t}</type>" if t != "jar" else "")
                    + "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n")
    print(f"{len(result)} artifacts, {sum(t == 'aar' for *_, t in result)} AARs")


if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2])

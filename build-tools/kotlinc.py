#!/usr/bin/env python3
"""Compiles the Kotlin sources (main or test) with kotlin-compiler-embeddable and the Compose compiler
plugin, as the pom's exec step before javac. Kotlin sees the Java sources of the same roots.
Arguments: main|test, the android-all jar."""
import glob, os, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
which, android_all = sys.argv[1], sys.argv[2]
kotlinc = os.path.join(T, 'kotlinc')
plugin = glob.glob(os.path.join(kotlinc, 'kotlin-compose-compiler-plugin-embeddable-*.jar'))[0]
deps = open(os.path.join(T, 'classpath.txt')).read().strip().split(os.pathsep)
if which == 'main':
    roots = [os.path.join(T, 'src/main'), os.path.join(ROOT, 'stubs'), os.path.join(T, 'generated-sources/bindings')]
    out, cp = os.path.join(T, 'classes'), [android_all, os.path.join(T, 'classes')] + deps
else:
    roots = [os.path.join(ROOT, 'src/test/java')]
    out, cp = os.path.join(T, 'test-classes'), [android_all, os.path.join(T, 'test-classes'), os.path.join(T, 'classes')] + deps
roots = [r for r in roots if os.path.isdir(r)]
if not any(glob.glob(os.path.join(r, '**/*.kt'), recursive=True) for r in roots):
    sys.exit(0)
args = ['-no-stdlib', '-no-reflect', '-jvm-target', '17', '-nowarn', '-Xjvm-default=all-compatibility',
        '-Xplugin=' + plugin, '-d', out, '-cp', os.pathsep.join(p for p in cp if p)] + roots
argfile = os.path.join(T, 'kotlinc-%s.args' % which)
with open(argfile, 'w') as f:
    f.write('\n'.join('"%s"' % a.replace('\\', '\\\\') for a in args))
cmd = ['java', '-Xmx' + os.environ.get('KOTLINC_XMX', '4g'), '-Xss8m', '-cp', os.path.join(kotlinc, '*'),
       'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '@' + argfile]
sys.exit(subprocess.run(cmd).returncode)

#!/usr/bin/env python3
"""Build steps before the compile, run by the pom at generate-sources (argument: android-all jar).

1. Copies src/main/java, less the files that out-of-build.txt lists, to target/src/main.
2. Takes classes.jar (and libs/*.jar) out of each AAR in target/aar into target/classes, and
   its res/ for aapt.
3. aapt builds R for the manifest's package, for every other package whose R the code uses and
   for each AAR's package, plus the resource APK that Robolectric loads; javac compiles R into
   target/classes, and test_config.properties tells Robolectric where all this is.
4. Generates the ViewBinding classes that the code imports and doesn't hold, from the layouts.
"""
import fnmatch, glob, hashlib, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
JAVA = os.path.join(ROOT, 'src/main/java')
RES = os.path.join(ROOT, 'src/main/res')
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID_ALL = sys.argv[1]
RTYPES = 'string|id|layout|drawable|color|dimen|style|plurals|array|attr|raw|font|menu|anim|integer|bool|xml|styleable|mipmap|navigation|animator|interpolator|transition'


def out_of_build():
    pats = [l.split('#')[0].strip() for l in open(os.path.join(ROOT, 'out-of-build.txt'))]
    return [p for p in pats if p]


def copy_sources():
    pats = out_of_build()
    dst = os.path.join(T, 'src/main')
    shutil.rmtree(dst, ignore_errors=True)
    sources = []
    for d, _, files in os.walk(JAVA):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), JAVA)
            if any(rel == p or fnmatch.fnmatch(rel, p) or rel.startswith(p.rstrip('/') + '/') for p in pats):
                continue
            os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
            shutil.copy(os.path.join(JAVA, rel), os.path.join(dst, rel))
            sources.append(os.path.join(JAVA, rel))
    return sources


def extract_aars():
    """Returns [(package, res dir)] of the AARs."""
    libs = []
    classes = os.path.join(T, 'classes')
    for aar in sorted(glob.glob(os.path.join(T, 'aar/*.aar'))):
        name = os.path.basename(aar)[:-4]
        dst = os.path.join(T, 'aar-x', name)
        if not os.path.exists(dst + '.done') or not os.path.getsize(dst + '.done'):
            shutil.rmtree(dst, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(dst)
            names = []
            for jar in [os.path.join(dst, 'classes.jar')] + glob.glob(os.path.join(dst, 'libs/*.jar')):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for n in z.namelist():
                            if not n.endswith('/') and not re.search(r'^META-INF/(MANIFEST\.MF|.*\.(SF|RSA|DSA|EC))$', n):
                                z.extract(n, classes)
                                names.append(n)
            open(dst + '.done', 'w').write('\n'.join(names))
        m = open(os.path.join(dst, 'AndroidManifest.xml'), encoding='utf-8').read()
        pkg = re.search(r'package="([^"]+)"', m).group(1)
        res = os.path.join(dst, 'res')
        libs.append((pkg, res if os.path.isdir(res) and os.listdir(res) else None))
    return libs


def r_packages(sources):
    pkgs = set()
    for s in sources:
        text = open(s, encoding='utf-8', errors='replace').read()
        pkgs.update(re.findall(r'^import\s+([\w.]+)\.R\b', text, re.M))
        pkgs.update(re.findall(r'\b([a-z][\w]*(?:\.[a-z_]\w*)+)\.R\.(?:%s)\b' % RTYPES, text))
        pkgs.update(p[:-len('.databinding')] for p in re.findall(r'\b([\w.]+\.databinding)\.\w+Binding\b', text))
        m = re.search(r'^package\s+([\w.]+)', text, re.M)
        if m and re.search(r'(?<![\w.])R\.(?:%s)\b' % RTYPES, text) and not re.search(r'^import\s+[\w.]+\.R\s*;?\s*$', text, re.M):
            pkgs.add(m.group(1))
    return pkgs


ANY_FORMAT = 'reference|string|color|dimension|float|integer|boolean|fraction'
FW_ATTRS = set(re.findall(r'android:attr/(\w+)', subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK],
                                                                capture_output=True, text=True).stdout))


def lib_res(res):
    """A copy of an AAR's res without what needs a newer framework than aapt's (API 29)."""
    dst = res + '-29'
    if os.path.isdir(dst):
        return dst
    shutil.copytree(res, dst, ignore=lambda d, names: [n for n in names if re.search(r'-v(3\d)\b', n)])
    macros = {}
    for f in glob.glob(os.path.join(dst, 'values*/*.xml')):
        macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()))
    for f in glob.glob(os.path.join(dst, '*/*.xml')):
        text = open(f, encoding='utf-8').read()
        text = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)].strip(), text)
        text = text.replace('"@id/', '"@+id/') if '/values' not in f else text
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<macro\b.*?</macro>', '', text, flags=re.S)
        text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
        # attributes newer than aapt's framework (API 29): a local attribute keeps the R field's name
        text = re.sub(r'<attr name="android:(\w+)"\s*/>', lambda m: m.group(0) if m.group(1) in FW_ATTRS else
                      '<attr name="android_%s" format="%s"/>' % (m.group(1), ANY_FORMAT), text)
        text = re.sub(r'<item name="android:(\w+)">[^<]*</item>', lambda m: m.group(0) if m.group(1) in FW_ATTRS else '', text)
        text = re.sub(r'\sandroid:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in FW_ATTRS or m.group(1) == 'name' else '', text)
        text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
        def dedupe(m):
            seen = set()
            def one(a):
                if a.group(1) in seen:
                    return ''
                seen.add(a.group(1))
                return a.group(0)
            return re.sub(r'<attr name="(android:[^"]+)"\s*/>', one, m.group(0))
        text = re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe, text, flags=re.S)
        open(f, 'w', encoding='utf-8').write(text)
    return dst


def aapt(sources, libs):
    gen = os.path.join(T, 'generated-sources/r')
    apk = os.path.join(T, 'resources.ap_')
    pkgs = sorted(r_packages(sources) - {p for p, _ in libs} - {'velrato.virtuagym.client.android'})
    resdirs = [RES] + [lib_res(r) for p, r in libs if r and not p.startswith('android.support')]
    key = hashlib.sha1(repr((pkgs, resdirs)).encode())
    for d in [RES]:
        for dd, _, files in os.walk(d):
            for f in sorted(files):
                key.update(open(os.path.join(dd, f), 'rb').read())
    key.update(open(MANIFEST, 'rb').read())
    stamp = os.path.join(T, 'r.stamp')
    if os.path.exists(stamp) and os.path.isdir(os.path.join(T, 'r-classes')) and open(stamp).read() == key.hexdigest():
        return
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-J', gen, '-M', MANIFEST, '-I', FRAMEWORK,
           '--extra-packages', ':'.join(pkgs), '-F', apk]
    for r in resdirs:
        cmd += ['-S', r]
    if os.path.isdir(os.path.join(ROOT, 'src/main/assets')):
        cmd += ['-A', os.path.join(ROOT, 'src/main/assets')]
    subprocess.run(cmd, check=True)
    library_r(gen, libs)
    rfiles = glob.glob(os.path.join(gen, '**/*.java'), recursive=True)
    rclasses = os.path.join(T, 'r-classes')
    shutil.rmtree(rclasses, ignore_errors=True)
    subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-d', rclasses, '-cp', ANDROID_ALL] + rfiles, check=True)
    cfg = os.path.join(rclasses, 'com/android/tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\n'
                'android_custom_package=velrato.virtuagym.client.android\n'
                % (MANIFEST, apk, os.path.join(ROOT, 'src/main/assets')))
    shutil.copytree(rclasses, os.path.join(T, 'classes'), dirs_exist_ok=True)
    open(stamp, 'w').write(key.hexdigest())


def library_r(gen, libs):
    """Each AAR's R holds the fields its R.txt names, with the values of the merged R, as the Android build does."""
    merged = open(os.path.join(gen, 'velrato/virtuagym/client/android/R.java')).read()
    fields = {}
    for cls in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', merged, re.S):
        fields[cls.group(1)] = {m.group(2): m.group(0) for m in
                                re.finditer(r'public static final (int|int\[\]) (\w+)\s*=[^;]*;', cls.group(2), re.S)}
    for d in glob.glob(os.path.join(T, 'aar-x', '*', 'R.txt')):
        pkg = re.search(r'package="([^"]+)"', open(os.path.join(os.path.dirname(d), 'AndroidManifest.xml')).read()).group(1)
        types = {}
        for line in open(d):
            parts = line.split()
            if len(parts) >= 3 and parts[2] in fields.get(parts[1], {}):
                types.setdefault(parts[1], []).append(fields[parts[1]][parts[2]])
        if not types:
            continue
        out = ['package %s;' % pkg, '', 'public final class R {']
        for t, decls in sorted(types.items()):
            out += ['  public static final class %s {' % t] + ['    ' + x for x in decls] + ['  }']
        out.append('}')
        dd = os.path.join(gen, pkg.replace('.', '/'))
        os.makedirs(dd, exist_ok=True)
        open(os.path.join(dd, 'R.java'), 'w').write('\n'.join(out) + '\n')


# ---- ViewBinding ----
WIDGET_PKG = {'View': 'android.view', 'ViewStub': 'android.view', 'SurfaceView': 'android.view',
              'TextureView': 'android.view', 'WebView': 'android.webkit'}


def camel(s, first_upper):
    parts = [p for p in s.split('_') if p]
    out = ''.join(p[:1].upper() + p[1:] for p in parts)
    return out if first_upper else out[:1].lower() + out[1:]


def view_type(tag, attrs):
    if tag == 'view':
        tag = attrs.get('class', 'android.view.View')
    if tag in ('merge', 'include', 'fragment', 'requestFocus', 'tag'):
        return None
    return tag if '.' in tag else WIDGET_PKG.get(tag, 'android.widget') + '.' + tag


def parse_layout(path):
    import xml.etree.ElementTree as ET
    A = '{http://schemas.android.com/apk/res/android}'
    root = ET.parse(path).getroot()
    views = []
    for el in root.iter():
        attrs = {k.replace(A, 'android:'): v for k, v in el.attrib.items()}
        vid = attrs.get('android:id', '')
        if not vid.startswith('@+id/') and not vid.startswith('@id/'):
            continue
        name = vid.split('/', 1)[1]
        if el.tag == 'include':
            inc = attrs.get('layout', '').split('/')[-1]
            views.append((name, None, inc))
        else:
            t = view_type(el.tag, attrs)
            if t:
                views.append((name, t, None))
    rattrs = {k.replace(A, 'android:'): v for k, v in root.attrib.items()}
    return root.tag == 'merge', view_type(root.tag, rattrs) or 'android.view.View', views


def bindings(sources):
    out = os.path.join(T, 'generated-sources/bindings')
    shutil.rmtree(out, ignore_errors=True)
    layouts = {}
    for p in glob.glob(os.path.join(RES, 'layout*/*.xml')):
        n = os.path.basename(p)[:-4]
        if os.path.basename(os.path.dirname(p)) == 'layout' or n not in layouts:
            layouts[n] = p
    by_class = {camel(n, True) + 'Binding': n for n in layouts}
    have = set()
    for s in sources:
        if '/databinding/' in s:
            have.add(os.path.relpath(s, JAVA).rsplit('.', 1)[0].replace('/', '.'))
    wanted = set()
    for s in sources:
        text = open(s, encoding='utf-8', errors='replace').read()
        names = re.findall(r'\b([\w.]+\.databinding\.\w+Binding)\b', text)
        if '/databinding/' in s:
            own = os.path.relpath(os.path.dirname(s), JAVA).replace('/', '.')
            names += [own + '.' + n for n in re.findall(r'\b([A-Z]\w*Binding)\b', text)]
        for full in names:
            if full not in have and full.rsplit('.', 1)[1] in by_class:
                wanted.add(full)
    todo = set(wanted)
    done = set()
    while todo:
        full = todo.pop()
        done.add(full)
        pkg, cls = full.rsplit('.', 1)
        layout = by_class[cls]
        merge, root_type, views = parse_layout(layouts[layout])
        for _, _, inc in views:
            if inc and inc in layouts:
                dep = pkg + '.' + camel(inc, True) + 'Binding'
                if dep not in done and dep not in have:
                    todo.add(dep)
        write_binding(out, pkg, cls, layout, merge, root_type, views, layouts)


def write_binding(out, pkg, cls, layout, merge, root_type, views, layouts):
    rpkg = pkg[:-len('.databinding')] if pkg.endswith('.databinding') else 'velrato.virtuagym.client.android'
    seen, fields = set(), []
    for name, t, inc in views:
        if name in seen or (inc and inc not in layouts):
            continue
        seen.add(name)
        ftype = pkg + '.' + camel(inc, True) + 'Binding' if inc else t
        fields.append((name, camel(name, False), ftype, inc))
    # a view whose id is root_view takes the name rootView; the root's own field steps aside
    rv = 'rootView_' if any(f == 'rootView' for _, f, _, _ in fields) else 'rootView'
    L = ['// Generated by build-tools/prepare.py from res/layout/%s.xml, as the Android build does.' % layout,
         'package %s;' % pkg, '',
         'public final class %s implements androidx.viewbinding.ViewBinding {' % cls,
         '  private final %s %s;' % (root_type, rv)]
    for _, f, t, _ in fields:
        L.append('  public final %s %s;' % (t, f))
    params = ', '.join(['%s %s' % (root_type, rv)] + ['%s %s' % (t, f) for _, f, t, _ in fields])
    L.append('  public %s(%s) {' % (cls, params))
    L.append('    this.%s = %s;' % (rv, rv))
    for _, f, _, _ in fields:
        L.append('    this.%s = %s;' % (f, f))
    L.append('  }')
    L.append('  @Override public %s getRoot() { return %s; }' % (root_type, rv))
    if merge:
        L.append('  public static %s inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent) {' % cls)
        L.append('    if (parent == null) throw new NullPointerException("parent");')
        L.append('    inflater.inflate(%s.R.layout.%s, parent);' % (rpkg, layout))
        L.append('    return bind(parent);')
        L.append('  }')
    else:
        L.append('  public static %s inflate(android.view.LayoutInflater inflater) { return inflate(inflater, null, false); }' % cls)
        L.append('  public static %s inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {' % cls)
        L.append('    android.view.View root = inflater.inflate(%s.R.layout.%s, parent, false);' % (rpkg, layout))
        L.append('    if (attachToParent) parent.addView(root);')
        L.append('    return bind(root);')
        L.append('  }')
    L.append('  public static %s bind(android.view.View rootView) {' % cls)
    args = ['(%s) rootView' % root_type]
    import xml.etree.ElementTree as ET
    root_id = ET.parse(layouts[layout]).getroot().attrib.get('{http://schemas.android.com/apk/res/android}id', '').split('/')[-1]
    for name, f, t, inc in fields:
        if name == root_id and not inc:
            # the root's own id: an <include> may set another on it, so the root view itself
            args.append('(%s) rootView' % t)
            continue
        L.append('    android.view.View %s_ = rootView.findViewById(%s.R.id.%s);' % (f, rpkg, name))
        L.append('    if (%s_ == null) throw new NullPointerException("Missing required view with ID: %s");' % (f, name))
        args.append('%s.bind(%s_)' % (t, f) if inc else '(%s) %s_' % (t, f))
    L.append('    return new %s(%s);' % (cls, ', '.join(args)))
    L.append('  }')
    L.append('}')
    d = os.path.join(out, pkg.replace('.', '/'))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, cls + '.java'), 'w').write('\n'.join(L) + '\n')


def drop_stale_classes():
    """target/classes holds the AARs' classes and R; whatever else is there was compiled from the
    sources by an earlier build, and goes, so that a file taken out of the build leaves no class behind."""
    classes = os.path.join(T, 'classes')
    keep = set()
    for done in glob.glob(os.path.join(T, 'aar-x', '*.done')):
        keep.update(open(done).read().split('\n'))
    rclasses = os.path.join(T, 'r-classes')
    keep.update(os.path.relpath(os.path.join(d, f), rclasses) for d, _, fs in os.walk(rclasses) for f in fs)
    for d, _, fs in os.walk(classes):
        for f in fs:
            if os.path.relpath(os.path.join(d, f), classes) not in keep:
                os.remove(os.path.join(d, f))


if __name__ == '__main__':
    sources = copy_sources()
    os.makedirs(os.path.join(T, 'classes'), exist_ok=True)
    libs = extract_aars()
    aapt(sources, libs)
    drop_stale_classes()
    bindings(sources)

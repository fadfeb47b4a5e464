#!/usr/bin/env python3
"""Makes the view-binding classes from the layouts, as Android's build does (run by prepare.sh).

For each layout src/main/res/layout/NAME.xml the class is NameBinding (snake_case to PascalCase):
a final field for every view with an id (id in camelCase, typed by its tag; an <include> with an
id gives the included layout's binding), getRoot() (ViewBinding), inflate(LayoutInflater),
inflate(LayoutInflater, ViewGroup, boolean) and bind(View). A class is written into each package
whose files in the build use it (an import line, or the bare name in a file of that package), and
into the same package for the layouts it includes. Classes that src/main/java already has are
left alone. A custom view class of the app that is not in the build is typed as its nearest
framework view (View), with a warning.

usage: bindings.py ROOT SOURCES_IN_BUILD OUT APP_PACKAGE
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

ANDROID = '{http://schemas.android.com/apk/res/android}'
TOOLS = '{http://schemas.android.com/tools}'
KEYWORDS = set('''abstract assert boolean break byte case catch char class const continue default do
double else enum extends final finally float for goto if implements import instanceof int interface
long native new package private protected public return short static strictfp super switch
synchronized this throw throws transient try void volatile while true false null'''.split())
ANDROID_VIEW = {'View', 'ViewStub', 'SurfaceView', 'TextureView', 'ViewGroup'}


def class_name(layout):
    return ''.join(p[:1].upper() + p[1:] for p in layout.split('_') if p) + 'Binding'


def field_name(view_id):
    parts = [p for p in view_id.split('_') if p]
    name = parts[0] + ''.join(p[:1].upper() + p[1:] for p in parts[1:])
    return name + '_' if name in KEYWORDS else name


def view_type(tag, element):
    if tag == 'view':
        tag = element.get('class', 'View')
    if '.' in tag:
        return tag
    if tag in ANDROID_VIEW:
        return 'android.view.' + tag
    if tag == 'WebView':
        return 'android.webkit.WebView'
    return 'android.widget.' + tag


def parse_layout(path):
    """(root type or None for <merge>, [(id, type, included layout or None)]) or None to skip."""
    root = ET.parse(path).getroot()
    if root.get(TOOLS + 'viewBindingIgnore') == 'true':
        return None
    views, seen = [], set()

    def visit(el, is_root):
        tag = el.tag
        vid = el.get(ANDROID + 'id', '')
        m = re.match(r'@\+?id/(\w+)$', vid)
        if m and tag not in ('fragment', 'requestFocus', 'tag', 'merge') and m.group(1) not in seen:
            seen.add(m.group(1))
            if tag == 'include':
                inc = re.match(r'@layout/(\w+)$', el.get('layout', ''))
                if inc:
                    views.append((m.group(1), None, inc.group(1), is_root))
            else:
                views.append((m.group(1), el.get(TOOLS + 'viewBindingType') or view_type(tag, el), None, is_root))
        for child in el:
            visit(child, False)

    visit(root, True)
    root_type = None if root.tag == 'merge' else view_type(root.tag, root)
    return root_type, views


def declared_classes(folder):
    """{package.Class: file} for the classes declared in the .kt/.java files below folder."""
    found = {}
    decl = re.compile(r'^[ \t]*(?:(?:public|internal|private|protected|final|abstract|open|sealed|data|'
                      r'inner|static|enum|annotation|value|fun)\s+)*(?:class|interface|object)\s+(\w+)', re.M)
    for dirpath, _, files in os.walk(folder, followlinks=True):
        for f in files:
            if not f.endswith(('.kt', '.java')):
                continue
            p = os.path.join(dirpath, f)
            try:
                text = open(p, encoding='utf-8', errors='replace').read()
            except OSError:
                continue
            m = re.search(r'^\s*package\s+([\w.]+)', text, re.M)
            pkg = m.group(1) if m else ''
            for c in decl.findall(text):
                found[pkg + '.' + c] = p
    return found


def main():
    root, build_src, out, app_pkg = sys.argv[1:5]
    layout_dir = os.path.join(root, 'src/main/res/layout')
    layouts = {}
    for f in sorted(os.listdir(layout_dir)) if os.path.isdir(layout_dir) else []:
        if f.endswith('.xml'):
            parsed = parse_layout(os.path.join(layout_dir, f))
            if parsed:
                layouts[f[:-4]] = parsed
    by_class = {class_name(n): n for n in layouts}

    app_classes = declared_classes(os.path.join(root, 'src/main/java'))
    in_build = declared_classes(build_src)
    in_build.update(declared_classes(os.path.join(root, 'stubs')))

    # Which binding classes the files in the build use, and from which package.
    wanted = set()
    name_re = re.compile(r'\b(\w+Binding)\b')
    for dirpath, _, files in os.walk(build_src, followlinks=True):
        for f in files:
            if not f.endswith(('.kt', '.java')):
                continue
            text = open(os.path.join(dirpath, f), encoding='utf-8', errors='replace').read()
            m = re.search(r'^\s*package\s+([\w.]+)', text, re.M)
            pkg = m.group(1) if m else ''
            imported = {}
            for base, cls in re.findall(r'^\s*import\s+([\w.]+)\.(\w+Binding)\b', text, re.M):
                imported[cls] = base
            # A binding named with its package in the code (app.binding.XBinding::class.java).
            for base, cls in re.findall(r'(?<![\w.])((?:[a-z]\w*\.)+)(\w+Binding)\b', text):
                if cls in by_class and not text.count('import ' + base + cls):
                    wanted.add((base.rstrip('.'), cls))
            for cls in set(name_re.findall(text)):
                if cls in by_class:
                    wanted.add((imported.get(cls, pkg), cls))

    # Included layouts' bindings go beside the binding that includes them.
    todo = list(wanted)
    while todo:
        pkg, cls = todo.pop()
        for _, _, inc, _ in layouts[by_class[cls]][1]:
            if inc and inc in layouts and (pkg, class_name(inc)) not in wanted:
                wanted.add((pkg, class_name(inc)))
                todo.append((pkg, class_name(inc)))

    def usable(t):
        if t in app_classes and t not in in_build:
            return False
        return True

    count = 0
    for pkg, cls in sorted(wanted):
        if pkg + '.' + cls in app_classes:
            continue  # written by hand in src/main/java
        layout = by_class[cls]
        text = render(pkg, cls, layout, layouts, app_pkg, usable)
        d = os.path.join(out, *pkg.split('.'))
        os.makedirs(d, exist_ok=True)
        with open(os.path.join(d, cls + '.java'), 'w') as fh:
            fh.write(text)
        count += 1
    print('bindings: %d classes from %d layouts' % (count, len(layouts)))


def by_name(cls, layouts):
    return next(n for n in layouts if class_name(n) == cls)


def render(pkg, cls, layout, layouts, app_pkg, usable):
    root_type, views = layouts[layout]
    R = app_pkg + '.R'
    merge = root_type is None
    rtype = 'android.view.View' if merge else root_type
    if not usable(rtype):
        sys.stderr.write('bindings: %s: root %s is not in the build; typed as View\n' % (layout, rtype))
        rtype = 'android.view.View'
    fields = []  # (name, type, id, include class, is root)
    used = {'bindingRoot', 'bindingView', 'id', 'missingId'}
    for vid, vtype, inc, is_root in views:
        name = field_name(vid)
        if name in used:
            continue
        used.add(name)
        if inc:
            if inc not in layouts:
                continue
            fields.append((name, class_name(inc), vid, class_name(inc), is_root))
        else:
            if not usable(vtype):
                sys.stderr.write('bindings: %s: %s is not in the build; %s typed as View\n' % (layout, vtype, vid))
                vtype = 'android.view.View'
            fields.append((name, vtype, vid, None, is_root))

    L = ['// Generated by build/bindings.py from res/layout/%s.xml; do not edit.' % layout,
         'package %s;' % pkg, '',
         'import android.view.LayoutInflater;', 'import android.view.View;', 'import android.view.ViewGroup;',
         'import androidx.annotation.NonNull;', 'import androidx.annotation.Nullable;',
         'import androidx.viewbinding.ViewBinding;', 'import androidx.viewbinding.ViewBindings;', '',
         'public final class %s implements ViewBinding {' % cls,
         '  @NonNull', '  private final %s bindingRoot;' % rtype]
    for name, t, _, _, _ in fields:
        L += ['', '  @NonNull', '  public final %s %s;' % (t, name)]
    params = ', '.join(['@NonNull %s bindingRoot' % rtype] + ['@NonNull %s %s' % (t, n) for n, t, _, _, _ in fields])
    L += ['', '  private %s(%s) {' % (cls, params), '    this.bindingRoot = bindingRoot;']
    L += ['    this.%s = %s;' % (n, n) for n, _, _, _, _ in fields]
    L += ['  }', '',
          '  @Override', '  @NonNull', '  public %s getRoot() {' % rtype, '    return bindingRoot;', '  }', '']
    if merge:
        L += ['  @NonNull',
              '  public static %s inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {' % cls,
              '    if (parent == null) {', '      throw new NullPointerException("parent");', '    }',
              '    inflater.inflate(%s.layout.%s, parent);' % (R, layout), '    return bind(parent);', '  }', '']
    else:
        L += ['  @NonNull',
              '  public static %s inflate(@NonNull LayoutInflater inflater) {' % cls,
              '    return inflate(inflater, null, false);', '  }', '',
              '  @NonNull',
              '  public static %s inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,' % cls,
              '      boolean attachToParent) {',
              '    View root = inflater.inflate(%s.layout.%s, parent, false);' % (R, layout),
              '    if (attachToParent) {', '      parent.addView(root);', '    }', '    return bind(root);', '  }', '']
    L += ['  @NonNull', '  public static %s bind(@NonNull View bindingView) {' % cls]
    args = ['(%s) bindingView' % rtype]
    lookups = [f for f in fields if not f[4]]
    if lookups:
        L += ['    int id;', '    missingId: {']
    for name, t, vid, inc, is_root in fields:
        if is_root:
            L.append('      %s %s = (%s) bindingView;' % (t, name, t) if lookups else '    %s %s = (%s) bindingView;' % (t, name, t))
            args.append(name)
            continue
        L.append('      id = %s.id.%s;' % (R, vid))
        if inc and layouts[by_name(inc, layouts)][0] is None:
            # an included <merge> puts its views straight into this layout: bind from the root
            L.pop()
            L.append('      %s %s = %s.bind(bindingView);' % (inc, name, inc))
        elif inc:
            L += ['      View %s_view = ViewBindings.findChildViewById(bindingView, id);' % name,
                  '      if (%s_view == null) {' % name, '        break missingId;', '      }',
                  '      %s %s = %s.bind(%s_view);' % (inc, name, inc, name)]
        else:
            L += ['      %s %s = ViewBindings.findChildViewById(bindingView, id);' % (t, name),
                  '      if (%s == null) {' % name, '        break missingId;', '      }']
        args.append(name)
    ind = '      ' if lookups else '    '
    if not lookups:
        L += ['    if (bindingView == null) {', '      throw new NullPointerException("rootView");', '    }']
    L.append('%sreturn new %s(%s);' % (ind, cls, ', '.join(args)))
    if lookups:
        L += ['    }', '    String missingId = bindingView.getResources().getResourceName(id);',
              '    throw new NullPointerException("Missing required view with ID: ".concat(missingId));']
    L += ['  }', '}', '']
    return '\n'.join(L)


if __name__ == '__main__':
    main()

// Runs as gmavenplus:execute in generate-sources. That goal requires test-scope resolution, so project.artifacts already
// holds every AAR (transitive ones too); the Artifact objects are reused by all later mojos, so editing them here changes
// the compile (kotlinc, javac) and test (surefire) class paths.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

File base = project.basedir, tgt = new File(project.build.directory)
File manifest = new File(base, 'src/main/AndroidManifest.xml'), appRes = new File(base, 'src/main/res')
def prop = { String k -> session.userProperties[k] ?: project.properties[k] }
String aapt2 = prop('aapt2') ?: 'aapt2'   // -Daapt2=... -Dandroid.framework=<android-all jar> for the Maven-Central aapt2
File framework = new File(prop('android.framework') ?: '/usr/share/android-framework-res/framework-res.apk')
def start = { List cmd -> def p = cmd*.toString().execute(); def out = new StringBuffer(); p.consumeProcessOutput(out, out); [p, out, cmd] }
def check = { job -> def (p, out, cmd) = job; if (p.waitFor()) throw new IllegalStateException("${cmd.take(2).join(' ')} failed:\n$out") }

// 0. the parts in the build (property "parts"): the files under those paths of src/main/java, stubs/ (stand-ins) and
//    src/test/java, less "parts.exclude", linked into ${build.dir}/parts, stubs and tests; each stubs/native/NAME.c
//    built by gcc into ${build.dir}/native/libNAME.so (java.library.path)
def split = { String k -> (prop(k) ?: '').split(/[,\s]+/).findAll { it } }
def parts = split('parts'), excl = split('parts.exclude')
def under = { String rel, List ps -> ps.any { rel == it || rel.startsWith(it + '/') } }
def linkTree = { File from, String to, List ex ->
    File into = new File(tgt, to); into.deleteDir(); into.mkdirs()
    if (from.directory) from.eachFileRecurse { f ->
        String rel = from.toPath().relativize(f.toPath()).toString()
        if (f.file && under(rel, parts) && !under(rel, ex)) {
            File l = new File(into, rel); l.parentFile.mkdirs(); Files.createSymbolicLink(l.toPath(), f.toPath()) } }
    into.path }
project.compileSourceRoots.clear(); project.testCompileSourceRoots.clear()
project.addCompileSourceRoot(linkTree(new File(base, 'src/main/java'), 'parts', excl))  // parts.exclude: first-commit files only
project.addCompileSourceRoot(linkTree(new File(base, 'stubs'), 'stubs', []))
project.addTestCompileSourceRoot(linkTree(new File(base, 'src/test/java'), 'test-parts', []))
File stubs = new File(base, 'stubs')
File nat = new File(stubs, 'native'), natOut = new File(tgt, 'native'); natOut.mkdirs()
String jdk = System.getProperty('java.home')
if (nat.directory) nat.eachFileMatch(~/.*\.c$/) { c ->
    check(start(['gcc', '-shared', '-fPIC', '-O1', "-I$jdk/include", "-I$jdk/include/linux", '-o',
                 new File(natOut, 'lib' + c.name - '.c' + '.so'), c])) }

// Debian's aapt2 is Android 10's and framework-res.apk is API 29: (a) drop -v30+ folders, (b) make the API-31
// <attr name="android:lStar"/> a local attr with the same R field name, (c) inline <macro>s (an aapt2 7+ feature).
def patchRes = { File res ->
    res.eachDir { d -> def m = d.name =~ /-v(\d+)$/; if (m.find() && (m.group(1) as int) > 29) d.deleteDir() }
    def xmls = []; res.eachFileRecurse { if (it.name.endsWith('.xml')) xmls << it }
    def macros = [:]
    xmls.each { f -> String s = f.text, o = s
        s = s.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
        s = s.replaceAll(/(?m)^\s*<macro name="([^"]+)">([^<]*)<\/macro>\s*\n/) { all, n, v -> macros[n] = v.trim(); '' }
        if (s != o) f.text = s }
    if (macros) xmls.each { f -> String s = f.text, o = s, prev
        while (prev != s) { prev = s; s = s.replaceAll(/@macro\/([\w.]+)/) { all, n -> macros[n] ?: all } }
        if (s != o) f.text = s }
}

// 1. every AAR: unzip once, swap its file for classes.jar, mark it as a class path entry
def libs = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File dir = new File(tgt, "aar/${a.groupId}_${a.artifactId}-${a.version}")
    if (!dir.exists()) {
        new ZipFile(a.file).withCloseable { z -> z.entries().findAll { !it.directory }.each { e ->
            File f = new File(dir, e.name); f.parentFile.mkdirs(); f.withOutputStream { it << z.getInputStream(e) } } }
        if (new File(dir, 'res').directory && framework.name == 'framework-res.apk') patchRes(new File(dir, 'res'))
    }
    def h = new DefaultArtifactHandler('aar'); h.addedToClasspath = true; h.language = 'java'
    a.artifactHandler = h
    a.file = new File(dir, 'classes.jar')
    // a stand-in under stubs/ takes the place of a served AAR's class of the same name: a copy of the jar without it
    def replaced = { String n -> n.endsWith('.class') && new File(tgt, 'stubs/' + n.replaceAll(/(\$.*)?\.class$/, '') + '.java').file }
    if (new ZipFile(a.file).withCloseable { z -> z.entries().any { replaced(it.name) } }) {
        File kept = new File(dir, 'classes-less-stand-ins.jar')
        new ZipFile(a.file).withCloseable { z -> new ZipOutputStream(kept.newOutputStream()).withCloseable { o ->
            z.entries().findAll { !replaced(it.name) }.each { e -> o.putNextEntry(new ZipEntry(e.name)); o << z.getInputStream(e); o.closeEntry() } } }
        a.file = kept }
    File res = new File(dir, 'res'), rTxt = new File(dir, 'R.txt')
    if (a.scope != 'test' && (res.list() || rTxt.length()))
        libs << [pkg: (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1], rTxt: rTxt,
                 res: res.list() ? res : null, flat: new File(tgt, "aapt2/${dir.name}.zip")]
}

// 2. aapt2 compile: the libraries once and in parallel, the app every build
new File(tgt, 'aapt2').mkdirs()
File appFlat = new File(tgt, 'aapt2/app.zip'); appFlat.delete()
(libs.findAll { it.res && !it.flat.exists() }.collect { start([aapt2, 'compile', '--dir', it.res, '-o', it.flat]) } +
    [start([aapt2, 'compile', '--dir', appRes, '-o', appFlat])]).each(check)

// 3. aapt2 link: app.ap_, R.java of com.example.app, R.txt; ids pinned by src/main/stable-ids.txt
File rDir = new File(tgt, 'generated-sources/r'), rTxt = new File(tgt, 'R.txt'), apk = new File(tgt, 'app.ap_')
rDir.deleteDir(); rDir.mkdirs()
def link = [aapt2, 'link', '-o', apk, '-I', framework, '--manifest', manifest, '--java', rDir, '--output-text-symbols', rTxt,
            '--stable-ids', new File(base, 'src/main/stable-ids.txt'), '--auto-add-overlay',
            '--min-sdk-version', '21']
split('r.packages').each { link += ['--extra-packages', it] }  // packages of this project that import their own R
libs.reverse().findAll { it.res }.each { link += ['-R', it.flat] }  // dependencies first: a later overlay wins
if (new File(base, 'src/main/assets').directory) link += ['-A', new File(base, 'src/main/assets')]  // assets into app.ap_, where Robolectric reads them
check(start(link + ['-R', appFlat]))

// 4. one small R per library package: the names in its AAR's R.txt, the values from the app's R.txt
def values = [:]
rTxt.eachLine { l -> def p = l.split(' ', 4); values["${p[1]} ${p[2]}"] = p[3] }
int missing = 0
libs.groupBy { it.pkg }.each { pkg, ls ->
    def types = new TreeMap()
    ls*.rTxt.findAll { it.exists() }.each { it.eachLine { l -> def p = l.split(' ', 4)
        String v = values["${p[1]} ${p[2]}"]
        if (v == null) { missing++; v = p[0] == 'int' ? '0' : '{}' }  // stale R.txt names, or only in dropped -v30+ folders
        types.get(p[1], new TreeMap())[p[2]] = "public static final ${p[0]} ${p[2]} = $v;" } }
    File f = new File(rDir, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs()
    f.text = "package $pkg;\n\npublic final class R {\n" + types.collect { t, fs ->
        "  public static final class $t {\n" + fs.values().collect { "    $it\n" }.join() + "  }\n" }.join() + "}\n"
}
project.addCompileSourceRoot(rDir.path)

// 5. Robolectric finds manifest, resources and assets through com/android/tools/test_config.properties
File assets = new File(base, 'src/main/assets'); if (!assets.exists()) { assets = new File(tgt, 'assets'); assets.mkdirs() }
File tc = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
tc.parentFile.mkdirs()
tc.text = """android_merged_manifest=$manifest
android_merged_resources=$appRes
android_merged_assets=$assets
android_resource_apk=$apk
android_custom_package=com.priralio.smartotp
"""
log.info("AARs on the class path: ${project.artifacts.count { it.type == 'aar' }}; R classes: ${libs*.pkg.unique().size() + 1}; R.txt names not in the app table: $missing")

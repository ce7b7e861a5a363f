// tools/android-prepare.groovy -- Android resource/AAR step of the Maven build, run by
// gmavenplus-plugin:execute in phase "initialize" (that goal resolves the test-scope dependency graph
// first). Bound variables: project (MavenProject), session, log.
//
// 1. Every dependency of type "aar" is unpacked to target/aar/<groupId>/<artifactId>-<version>/ and its
//    Artifact object is re-pointed at the unpacked classes.jar with an artifact handler that says
//    "added to class path". kotlin-maven-plugin, maven-compiler-plugin and surefire build their class
//    paths from project.getArtifacts() later in the same build, so the AAR classes are on the compile
//    and test class paths. libs/*.jar inside an AAR are merged into that jar.
// 2. The res/ of the AARs (and the app's res/, staged to target/res-staged) are rewritten where aapt2
//    syntax or post-API-29 framework names would stop aapt v1 (see fixResXml/fixResDir).
// 3. aapt v1 (Debian package "aapt") packages target/resources.ap_ and writes the app's R.java;
//    each library package (from its AAR manifest) gets an R.java with the names in its R.txt.
// 4. Robolectric: target/test-classes/com/android/tools/test_config.properties (binary resources) and
//    target/robolectric-deps.properties (where the android-all jar is).
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

final String FIXES_VERSION = '3'   // bump when the res rewriting below changes: forces a fresh unpack

File buildDir = new File(project.build.directory)
File aarRoot = new File(buildDir, 'aar')
File baseDir = project.basedir
def props = project.properties
String aapt = props['aapt.executable'] ?: 'aapt'
String frameworkRes = props['android.framework.res'] ?: '/usr/share/android-framework-res/framework-res.apk'
if (!new File(frameworkRes).isFile()) throw new IllegalStateException("${frameworkRes} missing: apt-get install aapt android-framework-res")

def run = { List<String> cmd ->
    def p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    String text = p.inputStream.getText('UTF-8')
    [p.waitFor(), text]
}

// Framework attributes that aapt can resolve (framework-res.apk is API 29).
def (int dumpRc, String dump) = run([aapt, 'dump', 'resources', frameworkRes])
if (dumpRc != 0) throw new IllegalStateException("aapt dump resources failed: ${dump.take(500)}")
Set<String> fwAttrs = new HashSet<>()
(dump =~ /android:attr\/(\w+):/).each { m -> fwAttrs << m[1] }
final String ANY_FORMAT = 'reference|string|integer|boolean|color|float|dimension|fraction'

// ---- aapt v1 compatibility rewrites -------------------------------------------------------------
// values*/ XML:
//   <id name="x"/>                         -> <item type="id" name="x"/>
//   <attr format=".." name="android:x"/>   -> <attr name="android:x"/> (a reference, not a definition)
//   same <attr name="..."/> twice in one <declare-styleable> -> keep the first
//   <attr name="android:x"/> where API 29 has no x (android:lStar in core >= 1.7) -> a local attr
//       "android_x": the R field keeps its name (ColorStateListItem_android_lStar), nothing ever sets it
//   <item name="android:x"> in a style where API 29 has no x -> dropped
// other XML: "@id/x" -> "@+id/x" (aapt v1 cannot resolve an id declared later in the file);
//   android:x="..." attributes where API 29 has no x -> dropped
def fixResXml = { File f ->
    String s = f.getText('UTF-8')
    String o = s
    if (f.parentFile.name ==~ /values(-.*)?/) {
        s = s.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
        s = s.replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
        s = s.replaceAll(/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"/, '<attr name="$1"')
        s = s.replaceAll(/<attr\s+name="(android:[^"]+)"\s+format="[^"]*"/, '<attr name="$1"')
        s = s.replaceAll(/<attr\s+name="android:(\w+)"\s*\/>/) { all, n -> fwAttrs.contains(n) ? all : "<attr name=\"android_${n}\" format=\"${ANY_FORMAT}\"/>" }
        s = s.replaceAll(/[ \t]*<item\s+name="android:(\w+)"[^>]*>[^<]*<\/item>[ \t]*\r?\n?/) { all, n -> fwAttrs.contains(n) ? all : '' }
        s = s.replaceAll(/(?s)<declare-styleable\b[^>]*>.*?<\/declare-styleable>/) { String block ->
            def seen = new HashSet<String>()
            block.replaceAll(/[ \t]*<attr\s+name="([^"]+)"[^>]*?\/>[ \t]*\r?\n?/) { all, name -> seen.add(name) ? all : '' }
        }
    } else {
        s = s.replace('"@id/', '"@+id/')
        s = s.replaceAll(/\s+android:(\w+)="[^"]*"/) { all, n -> fwAttrs.contains(n) ? all : '' }
    }
    if (s != o) f.setText(s, 'UTF-8')
}

// Whole res/ dir:
//   res/*-vNN/ with NN > 29 removed (they use framework resources API 29 lacks: @android:color/system_*)
//   <macro name="m">v</macro> (aapt2 only) removed, @macro/m replaced by v
//   <dimen name="x">30%</dimen> (aapt2 only) -> <fraction name="x">, @dimen/x -> @fraction/x
def fixResDir = { File res ->
    res.listFiles().findAll { it.directory && (it.name =~ /-v(\d+)$/).with { m -> m.find() && (m.group(1) as int) > 29 } }.each { it.deleteDir() }
    List<File> xmls = []
    res.eachFileRecurse { if (it.file && it.name.endsWith('.xml')) xmls << it }
    xmls.each { fixResXml(it) }
    Map<String, String> macros = [:]
    Set<String> fractions = new HashSet<>()
    xmls.findAll { it.parentFile.name ==~ /values(-.*)?/ }.each { f ->
        String s = f.getText('UTF-8')
        String o = s
        (s =~ /(?s)<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/).each { m -> macros[m[1]] = m[2].trim() }
        s = s.replaceAll(/(?s)[ \t]*<macro\s+name="[^"]+"\s*>.*?<\/macro>[ \t]*\r?\n?/, '')
        s = s.replaceAll(/<dimen\s+name="([^"]+)"\s*>\s*(-?[0-9.]+%p?)\s*<\/dimen>/) { all, n, v -> fractions << n; "<fraction name=\"${n}\">${v}</fraction>" }
        if (s != o) f.setText(s, 'UTF-8')
    }
    if (macros || fractions) {
        def expand
        expand = { String v, int depth -> def m = (v =~ /^@macro\/(\w+)$/); (m.find() && depth < 10 && macros[m.group(1)] != null) ? expand(macros[m.group(1)], depth + 1) : v }
        xmls.each { f ->
            String s = f.getText('UTF-8')
            String o = s
            s = s.replaceAll(/@macro\/(\w+)/) { all, n -> macros[n] != null ? expand(macros[n], 0) : all }
            s = s.replaceAll(/@dimen\/(\w+)/) { all, n -> fractions.contains(n) ? "@fraction/${n}" : all }
            if (s != o) f.setText(s, 'UTF-8')
        }
    }
}

// ---- 1. AARs --------------------------------------------------------------------------------
def onClasspath = new DefaultArtifactHandler('aar')
onClasspath.extension = 'jar'
onClasspath.language = 'java'
onClasspath.addedToClasspath = true

List<File> resDirs = []
List<File> assetDirs = []
Map<String, List<File>> rTxtByPackage = new LinkedHashMap<>()

for (a in project.artifacts) {
    if (a.type != 'aar') continue
    File aar = a.file
    if (aar == null || !aar.name.endsWith('.aar')) continue   // already handled in this build
    File dir = new File(aarRoot, "${a.groupId}/${a.artifactId}-${a.baseVersion}")
    File stamp = new File(dir, '.unpacked')
    String sig = "${FIXES_VERSION}|${aar.absolutePath}|${aar.length()}|${aar.lastModified()}"
    if (!stamp.isFile() || stamp.text != sig) {
        dir.deleteDir()
        dir.mkdirs()
        String root = dir.canonicalPath + File.separator
        new ZipFile(aar).withCloseable { zip ->
            zip.entries().each { e ->
                File f = new File(dir, e.name)
                if (!f.canonicalPath.startsWith(root)) throw new IllegalStateException("bad entry ${e.name} in ${aar}")
                if (e.directory) { f.mkdirs(); return }
                f.parentFile.mkdirs()
                f.withOutputStream { os -> zip.getInputStream(e).withCloseable { is -> os << is } }
            }
        }
        File res = new File(dir, 'res')
        if (res.isDirectory()) fixResDir(res)
        stamp.text = sig
    }
    // libs/*.jar inside the AAR (emoji2's repackaged.jar ...) are merged with classes.jar into
    // classes-merged.jar: one file per artifact (extra Artifact objects added to project.artifacts do
    // not survive to the compiler/surefire class paths).
    File classes = new File(dir, 'classes.jar')
    File libs = new File(dir, 'libs')
    List<File> libJars = libs.isDirectory() ? libs.listFiles().findAll { it.name.endsWith('.jar') }.sort { it.name } : []
    if (classes.isFile() && libJars) {
        File merged = new File(dir, 'classes-merged.jar')
        if (!merged.isFile() || merged.lastModified() < stamp.lastModified()) {
            Set<String> seen = new HashSet<>()
            new java.util.zip.ZipOutputStream(new FileOutputStream(merged)).withCloseable { zos ->
                ([classes] + libJars).each { jar ->
                    new ZipFile(jar).withCloseable { zf ->
                        zf.entries().each { e ->
                            if (e.directory || !seen.add(e.name) || e.name ==~ /META-INF\/.*\.(SF|RSA|DSA|EC)/) return
                            zos.putNextEntry(new java.util.zip.ZipEntry(e.name))
                            zf.getInputStream(e).withCloseable { is -> zos << is }
                            zos.closeEntry()
                        }
                    }
                }
            }
        }
        classes = merged
    }
    if (classes.isFile()) {
        a.file = classes
        a.artifactHandler = onClasspath
    }
    // Test-only AARs (androidx.test:monitor, androidx.test:core ...) stay out of the app's resources.
    if (a.scope in ['compile', 'runtime', 'provided', 'system']) {
        File res = new File(dir, 'res')
        if (res.isDirectory() && res.list().length > 0) resDirs << res
        File assets = new File(dir, 'assets')
        if (assets.isDirectory() && assets.list().length > 0) assetDirs << assets
        File mf = new File(dir, 'AndroidManifest.xml')
        if (mf.isFile()) {
            def m = (mf.getText('UTF-8') =~ /package\s*=\s*"([^"]+)"/)
            if (m.find()) rTxtByPackage.computeIfAbsent(m.group(1)) { [] } << new File(dir, 'R.txt')
        }
    }
}

// ---- 2. app res, staged ---------------------------------------------------------------------
String appPackage = props['android.package']
File manifest = new File(baseDir, props['android.manifest'] ?: 'src/main/AndroidManifest.xml')
File appRes = new File(baseDir, props['android.res'] ?: 'src/main/res')
File appAssets = new File(baseDir, props['android.assets'] ?: 'src/main/assets')
File genDir = new File(buildDir, 'generated-sources/aapt')
File apk = new File(buildDir, 'resources.ap_')
genDir.deleteDir()
genDir.mkdirs()

// aapt v1 has no "navigation" resource type (aapt2 only): res/navigation*/ goes to res/xml*/,
// @navigation/ becomes @xml/, and R.navigation (same ids as R.xml) is added to the generated R.java.
List<String> navNames = []
File stagedRes = new File(buildDir, 'res-staged')
stagedRes.deleteDir()
if (appRes.isDirectory()) {
    appRes.eachFileRecurse { f ->
        if (f.directory) return
        String rel = appRes.toPath().relativize(f.toPath()).toString().replace(File.separator, '/')
        String top = rel.substring(0, rel.indexOf('/'))
        if (top ==~ /navigation(-.*)?/) {
            String name = rel.substring(rel.indexOf('/') + 1)
            if (name.endsWith('.xml')) navNames << name[0..-5]
            rel = 'xml' + top.substring('navigation'.length()) + '/' + name
        }
        File t = new File(stagedRes, rel)
        t.parentFile.mkdirs()
        if (f.name.endsWith('.xml')) t.setText(f.getText('UTF-8').replace('@navigation/', '@xml/'), 'UTF-8')
        else t.bytes = f.bytes
    }
    fixResDir(stagedRes)
    navNames = navNames.unique()
}

// ---- 3. aapt ---------------------------------------------------------------------------------
// -S order = precedence: the app first, then the AARs in Maven's resolution order; all but the first
// are overlays (--auto-add-overlay lets them add new names).
def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path, '-I', frameworkRes, '-J', genDir.path, '-F', apk.path,
           '--custom-package', appPackage]
if (stagedRes.isDirectory()) cmd += ['-S', stagedRes.path]
resDirs.each { cmd += ['-S', it.path] }
if (appAssets.isDirectory()) cmd += ['-A', appAssets.path]
assetDirs.each { cmd += ['-A', it.path] }
new File(buildDir, 'aapt-command.txt').text = cmd.join(' \\\n  ') + '\n'
def (int rc, String out) = run(cmd)
if (out.trim()) log.info('aapt: ' + out.trim())
if (rc != 0) throw new IllegalStateException("aapt failed (exit ${rc}); command in target/aapt-command.txt")

File appR = new File(genDir, appPackage.replace('.', '/') + '/R.java')
String appRSrc = appR.getText('UTF-8')
if (!navNames.isEmpty()) {
    def xmlBlock = (appRSrc =~ /(?s)public static final class xml \{(.*?)\n    \}/)
    if (xmlBlock.find()) {
        def ids = [:]
        (xmlBlock.group(1) =~ /public static final int (\w+)=(0x[0-9a-fA-F]+);/).each { m -> ids[m[1]] = m[2] }
        def fields = navNames.findAll { ids[it] }.collect { "        public static final int ${it}=${ids[it]};" }
        int at = appRSrc.lastIndexOf('}')
        appRSrc = appRSrc.substring(0, at) + "    public static final class navigation {\n" + fields.join('\n') + "\n    }\n}\n"
        appR.setText(appRSrc, 'UTF-8')
    }
}

// Library R classes (androidx.appcompat.R, com.google.android.material.R, ...). aapt's
// --extra-packages would write the whole app R (every resource of every AAR, ~2 MB of source) once per
// package; instead each library R gets only the names listed in its AAR's R.txt, with the app's values.
Map<String, Map<String, String>> decl = [:]     // type -> name -> Java declaration
(appRSrc =~ /(?s)public static final class (\w+) \{(.*?)\n    \}/).each { m ->
    def byName = [:]
    (m[2] =~ /(?s)public static final int\[\] (\w+)\s*=\s*\{.*?\};|public static final int (\w+)\s*=\s*[^;]+;/).each { d ->
        byName[d[1] ?: d[2]] = d[0]
    }
    decl[m[1]] = byName
}
int libRCount = 0
rTxtByPackage.each { pkg, rTxts ->
    if (pkg == appPackage) return
    Map<String, LinkedHashSet<String>> wanted = [:]
    boolean all = rTxts.any { !it.isFile() }          // an AAR without R.txt gets every resource
    rTxts.findAll { it.isFile() }.each { rt ->
        rt.eachLine { line ->
            def parts = line.trim().split(/\s+/)
            if (parts.length >= 3) wanted.computeIfAbsent(parts[1]) { new LinkedHashSet<String>() } << parts[2]
        }
    }
    if (!all && wanted.isEmpty()) return
    def sb = new StringBuilder("/* Generated by tools/android-prepare.groovy from aapt's ${appPackage}.R. */\npackage ${pkg};\n\npublic final class R {\n    private R() {}\n")
    (all ? decl.keySet() : wanted.keySet()).each { type ->
        def avail = decl[type]
        if (avail == null) return
        def names = all ? avail.keySet() : wanted[type].findAll { avail.containsKey(it) }
        if (names.isEmpty()) return
        sb << "    public static final class ${type} {\n        private ${type}() {}\n"
        names.each { n -> sb << '        ' << avail[n] << '\n' }
        sb << '    }\n'
    }
    sb << '}\n'
    File rOut = new File(genDir, pkg.replace('.', '/') + '/R.java')
    rOut.parentFile.mkdirs()
    rOut.setText(sb.toString(), 'UTF-8')
    libRCount++
}
project.addCompileSourceRoot(genDir.path)
// stand-ins for outside code (Google Maps, Cast) and the listings service replacement
File stubs = new File(baseDir, 'stubs/java')
if (stubs.isDirectory()) project.addCompileSourceRoot(stubs.path)
log.info("android-prepare: ${resDirs.size()} AAR res dirs, ${libRCount} library R classes, resources in ${apk}")

// ---- 4. Robolectric ----------------------------------------------------------------------------
def esc = { File f -> f.absolutePath.replace('\\', '/') }
File cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
File noAssets = new File(buildDir, 'empty-assets')   // the assets are inside resources.ap_ already
noAssets.mkdirs()
cfg.text = """android_merged_manifest=${esc(manifest)}
android_resource_apk=${esc(apk)}
android_merged_assets=${esc(appAssets.isDirectory() ? appAssets : noAssets)}
android_custom_package=${appPackage}
"""
def androidAll = project.artifacts.findAll { it.groupId == 'org.robolectric' && it.artifactId == 'android-all' }
if (androidAll) {
    new File(buildDir, 'robolectric-deps.properties').text =
            androidAll.collect { "org.robolectric\\:android-all\\:${it.baseVersion}=${esc(it.file)}" }.join('\n') + '\n'
}

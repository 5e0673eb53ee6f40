/*
 * A Robolectric shadow for DexFile that answers entries() from the test class path. It lists the
 * class names under the records package path, leaving out names that contain $. Every class-path
 * root holding that path is scanned, whether it is a jar or a directory, and each candidate goes
 * through add. A TreeSet keeps the names sorted and without duplicates. The constructor is
 * replaced by an empty body, so the file name it is given is ignored.
 */
package com.quarafen.C4IOconclave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import dalvik.system.DexFile;

/**
 * Sugar finds its record classes by reading the app's dex file, which a JVM doesn't have: this
 * lists the record package's classes from the class path instead, each name once.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    private static final String PACKAGE = "com.quarafen.C4IOconclave.DataBase";

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws Exception {
        TreeSet<String> names = new TreeSet<>();
        String path = PACKAGE.replace('.', '/');
        // Several roots can hold the package path, one for each class-path entry that has it, so
        // all of them are read.
        Enumeration<URL> roots = ShadowDexFile.class.getClassLoader().getResources(path);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if (root.getProtocol().equals("jar")) {
                // A jar's entries cover the whole jar, which is why add filters by the package
                // prefix.
                try (JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile()) {
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        add(names, entry.getName());
                    }
                }
            } else {
                // list() gives only bare file names, so the package path is put in front to match
                // the jar entry form. When list() returns null, nothing is added.
                String[] files = new File(root.toURI()).list();
                for (String file : files == null ? new String[0] : files) {
                    add(names, path + "/" + file);
                }
            }
        }
        return Collections.enumeration(names);
    }

    private static void add(TreeSet<String> names, String entry) {
        // For example, com/quarafen/C4IOconclave/DataBase/EventsDB.class becomes
        // com.quarafen.C4IOconclave.DataBase.EventsDB. Nested and anonymous class files contain $
        // and are skipped.
        if (entry.startsWith(PACKAGE.replace('.', '/') + "/") && entry.endsWith(".class") && !entry.contains("$")) {
            names.add(entry.substring(0, entry.length() - ".class".length()).replace('/', '.'));
        }
    }
}

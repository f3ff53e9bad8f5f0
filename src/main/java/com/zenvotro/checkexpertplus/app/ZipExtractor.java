/*
 * Unpacks a zip stream entry by entry under a target directory, creating directories as needed.
 * Each entry's resolved path is checked before writing, and any failure stops the extraction while
 * leaving files already written in place.
 */
package com.zenvotro.checkexpertplus.app;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 압축 파일을 지정한 디렉토리에 푼다.
 */
public class ZipExtractor {
    /**
     * Unpacks every entry of the stream under targetDir, keeping the entry paths. With flatten true,
     * only the file names are kept.
     */
    public static void unzip(InputStream input, String targetDir, boolean flatten) throws IOException {
        File root = new File(targetDir);
        byte[] buffer = new byte[8192];
        ZipInputStream zis = new ZipInputStream(input);
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // With flatten set, same-named files from different folders overwrite each other,
                // and the later entry wins.
                String name = flatten ? new File(entry.getName()).getName() : entry.getName();
                File out = new File(root, name);
                String rootPath = root.getCanonicalPath();
                String outPath = out.getCanonicalPath();
                // Canonical paths resolve ".." and links, so "../x" lands outside the root and is
                // refused. Adding the separator keeps a sibling such as root "a" and path "ab"
                // from passing.
                if (!outPath.equals(rootPath) && !outPath.startsWith(rootPath + File.separator)) {
                    throw new IOException("Entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A file's folder may have no entry of its own in the zip, so it is created here.
                out.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(out);
                try {
                    int n;
                    // At the end of an entry, read returns -1 and the loop moves on.
                    while ((n = zis.read(buffer)) > 0) {
                        fos.write(buffer, 0, n);
                    }
                } finally {
                    fos.close();
                }
            }
        } finally {
            // Closing the ZipInputStream also closes the input stream the caller passed in.
            zis.close();
        }
    }
}

/*
 * Checks FileUtils.copyFile: 5000 random bytes, the same on each run through seed 1, must come out
 * byte for byte with true, and a missing source must give false and leave no destination.
 */
package com.pelvolix.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void copyFileCopiesEveryByte() throws Exception {
        byte[] data = new byte[5000];
        new Random(1).nextBytes(data);
        File src = folder.newFile("src.bin");
        Files.write(src.toPath(), data);
        File dest = new File(folder.getRoot(), "dest.bin");

        assertTrue(FileUtils.copyFile(src, dest));
        assertArrayEquals(data, Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void copyFileOfMissingSourceFails() {
        File dest = new File(folder.getRoot(), "dest.bin");

        assertFalse(FileUtils.copyFile(new File(folder.getRoot(), "missing.bin"), dest));
        // A failed copy must not leave an empty destination behind.
        assertFalse(dest.exists());
    }
}

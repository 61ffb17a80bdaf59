package com.valvira.niuniuqiche;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** Every class of the app's build (its own code and the stand-ins) loads and links under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class ClassesLoadTest {

    @Test
    public void everyClassOfTheBuildLoads() throws Exception {
        // R.class lies three packages below the class root, so four getParent calls lead from the
        // file to the root the walk starts at.
        Path root = new File(ClassLoader.getSystemResource("com/valvira/niuniuqiche/R.class").toURI()).toPath().getParent().getParent().getParent().getParent();
        List<String> failed = new ArrayList<>();
        int loaded = 0;
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = root.relativize(file).toString();
                // Only the app's own and io.rong classes are checked. Other library classes are
                // skipped.
                if (!name.endsWith(".class") || !(name.startsWith("com/valvira/") || name.startsWith("io/rong/"))) continue;
                try {
                    // false loads without running static initialisers. getDeclaredMethods resolves
                    // the signature types, so a missing referenced class fails here.
                    Class.forName(name.substring(0, name.length() - 6).replace(File.separatorChar, '.'), false, getClass().getClassLoader()).getDeclaredMethods();
                    loaded++;
                } catch (Throwable e) {
                    failed.add(name + ": " + e);
                }
            }
        }
        // The message lists every class that failed, one per line.
        assertEquals(String.join("\n", failed), 0, failed.size());
        System.out.println(loaded + " classes loaded");
    }
}

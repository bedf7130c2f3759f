/*
 * Checks what loading the classes listed by PluginStaticClassesArray does to the host:
 * JigsawAlbumActivity gets registered for its config class, and an uncaught exception is written
 * to motu_exception.log and then passed to the handler that was installed before.
 */
package com.baidu.tieba.pluginMotu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.atomData.JigsawAlbumActivityConfig;
import com.baidu.tbadk.motu_gallery.JigsawAlbumActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * The host's loading of the listed classes, which this class alone does in the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginStaticClassesArrayTest {
    private static Thread.UncaughtExceptionHandler original;
    private static Throwable handedOn;

    /**
     * Runs before any listed class is loaded, so MotuExceptionStatic's static block captures this
     * lambda as its previous handler; the lambda only records what it receives.
     */
    @BeforeClass
    public static void installHostHandler() {
        original = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn = ex);
    }

    /**
     * Puts back the original default handler so later test classes don't inherit the one installed
     * here.
     */
    @AfterClass
    public static void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    private static void loadListedClasses() throws ClassNotFoundException {
        for (String name : PluginStaticClassesArray.getStaticClasses()) {
            Class.forName(name);
        }
    }

    @Test
    public void loadingRegistersTheAlbumScreen() throws Exception {
        loadListedClasses();
        assertEquals(JigsawAlbumActivity.class, TbadkCoreApplication.getInst().getIntentClass(JigsawAlbumActivityConfig.class));
    }

    @Test
    public void uncaughtExceptionIsLoggedAndHandedOn() throws Exception {
        loadListedClasses();
        RuntimeException crash = new IllegalStateException("collage failed");
        // The default handler is now the plug-in's, so this call runs it directly without ending
        // the thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        String log = new String(Files.readAllBytes(new File(TbadkCoreApplication.getInst().getFilesDir(), "motu_exception.log").toPath()), "UTF-8");
        // printStackTrace starts with the exception's toString, so the log begins with the thread
        // name, a newline and that line.
        assertTrue(log, log.startsWith(Thread.currentThread().getName() + "\njava.lang.IllegalStateException: collage failed\n"));
        assertTrue(log.endsWith("\n"));
        // The very same object, showing the exception reached the handler set before loading.
        assertSame(crash, handedOn);
    }
}

package com.valvira.niuniuqiche;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Every layout of the app inflates, with the view classes it names, under the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        // The path is relative to the working directory, so the test must run from the module's
        // folder. list() returns null if the folder is missing.
        for (String file : new File("src/main/res/layout").list()) {
            // Every file in the layout folder is taken to end in ".xml".
            String name = file.substring(0, file.length() - ".xml".length());
            try {
                FrameLayout parent = new FrameLayout(context);
                // The file name is looked up as a field of R.layout. The layout is attached to a
                // parent so its layout params resolve.
                inflater.inflate(R.layout.class.getField(name).getInt(null), parent, true);
            } catch (Throwable e) {
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                failed.add(name + ": " + cause);
            }
        }
        // Collects every failure first, so one run lists all the broken layouts.
        assertEquals(String.join("\n", failed), 0, failed.size());
    }
}

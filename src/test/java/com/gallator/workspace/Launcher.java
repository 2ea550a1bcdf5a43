package com.gallator.workspace;

import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The README's start: runs the app in Robolectric, its host here, against the backend that
 * workspace.baseUrl names. It launches the app as Android's launcher does, lets the main looper run
 * the app's flow, prints the showing activity and its texts whenever the screen changes (and saves
 * it as target/screens/NN-Activity.png where Robolectric's native graphics run), and hands each
 * line of standard input to the screen:
 * <pre>
 *   click NAME-OR-TEXT   tap the view with this id name or text (a button, a dialog button, a row)
 *   choose TEXT          the same, said of a dialog button or a list row
 *   type NAME TEXT       type TEXT into the text field with this id name
 *   back                 the back key
 *   show                 print the screen again
 *   wait [SECONDS]       let the app run (and the backend answer), 5 seconds unless given
 *   quit
 * </pre>
 * Robolectric needs its test runner, so main runs this class with JUnit. It is no test: its name
 * keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    private Host host;
    private String shown = "";
    private int screens;

    public static void main(String[] args) {
        String os = System.getProperty("os.name") + "/" + System.getProperty("os.arch");
        if (os.matches("(Linux|Windows.*)/(amd64|x86_64)|Mac.*")) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("The app stopped: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        host = new Host();
        host.launch();
        print();
        runFor(30_000, true);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (host.top() != null && (line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            System.out.println("> " + line.trim());
            if (words[0].equals("quit")) {
                return;
            } else if (words[0].equals("click") || words[0].equals("choose")) {
                View view = host.find(rest);
                if (view == null) {
                    System.out.println("no view with the id name or text \"" + rest + "\"");
                } else {
                    host.click(view);
                }
            } else if (words[0].equals("type")) {
                String[] field = rest.split("\\s+", 2);
                View view = host.find(field[0]);
                if (!(view instanceof android.widget.TextView)) {
                    System.out.println("no text field with the id name \"" + field[0] + "\"");
                } else {
                    host.type(view, field.length > 1 ? field[1] : "");
                }
            } else if (words[0].equals("back")) {
                host.back();
            } else if (words[0].equals("show")) {
                shown = "";
            } else if (words[0].equals("wait")) {
                runFor(rest.isEmpty() ? 5_000 : (long) (Double.parseDouble(rest) * 1000), false);
                continue;
            } else if (!words[0].isEmpty()) {
                System.out.println("commands: click NAME-OR-TEXT, choose TEXT, type NAME TEXT, back, show, wait [SECONDS], quit");
            }
            runFor(30_000, true);
        }
        if (host.top() == null) {
            System.out.println("(the app has closed)");
        }
    }

    /**
     * Runs the app for the time, printing each new screen; with untilQuiet, only until the screen
     * has stayed the same for 1.5 seconds.
     */
    private void runFor(long millis, boolean untilQuiet) throws Exception {
        long end = System.currentTimeMillis() + millis;
        long changed = System.currentTimeMillis();
        while (host.top() != null && System.currentTimeMillis() < end
                && !(untilQuiet && System.currentTimeMillis() - changed > 1500)) {
            host.tick();
            for (String note : host.takeNotes()) {
                System.out.println("(" + note + ")");
            }
            if (host.top() != null && print()) {
                changed = System.currentTimeMillis();
            }
        }
    }

    private boolean print() throws Exception {
        String screen = "== " + host.top().getClass().getSimpleName() + " ==\n  " + String.join("\n  ", host.texts());
        if (screen.equals(shown)) {
            return false;
        }
        shown = screen;
        System.out.println(screen);
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            File png = new File("target/screens", String.format("%02d-%s.png", ++screens, host.top().getClass().getSimpleName()));
            host.savePng(png);
        }
        return true;
    }
}

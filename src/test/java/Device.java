import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the device stand-in (stubs/NasStandIn.java) on a free port, over the share
 * folder that stubs/bin/mount_smbfs mounts (NAS_SHARE, set by the build), and drives Swing.
 */
class Device {
    static final File SHARE = new File(System.getenv("NAS_SHARE"));

    /** Starts a stand-in with the given settings (NAME=value) and returns its port. */
    static int start(String... settings) throws IOException {
        SHARE.mkdirs();
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/NasStandIn.java", "0", SHARE.getPath()).redirectErrorStream(true);
        for (String setting : settings) {
            pb.environment().put(setting.substring(0, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1));
        }
        final Process p = pb.start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        final BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String first = out.readLine();
        assertTrue(first != null && first.startsWith("NasStandIn on port "), "stand-in did not start: " + first);
        new Thread(() -> out.lines().forEach(line -> System.out.println("[stand-in] " + line))).start();
        return Integer.parseInt(first.substring("NasStandIn on port ".length(), first.indexOf(',')));
    }

    static <T> T edt(Callable<T> call) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            return call.call();
        }
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!edt(condition)) {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
            Thread.sleep(100);
        }
    }

    /** Does the click (which shows a modal message), answers OK and returns the message. */
    static String answer(Runnable click) throws Exception {
        SwingUtilities.invokeLater(click);
        AtomicReference<JOptionPane> pane = new AtomicReference<JOptionPane>();
        waitFor("a message", () -> {
            for (Window w : Window.getWindows()) {
                Component c = w instanceof JDialog && w.isShowing() ? ((JDialog) w).getContentPane().getComponent(0) : null;
                if (c instanceof JOptionPane) {
                    pane.set((JOptionPane) c);
                }
            }
            return pane.get() != null;
        });
        return edt(() -> {
            pane.get().setValue("OK");
            return String.valueOf(pane.get().getMessage());
        });
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}

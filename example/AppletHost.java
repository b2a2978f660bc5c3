/*
 * The host's part for the applets, since no browser or applet viewer runs applets here:
 *
 *   java -cp "target/nc003e.jar:target/lib/*" example/AppletHost.java APPLET_CLASS PAGE_ADDRESS [name=value ...]
 *
 * creates the applet, gives it an AppletStub (document base and code base = the page address,
 * the parameters), calls init() and start() and shows it in a window sized to its panel;
 * closing the window stops and destroys it.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AppletHost {

    public static void main(final String[] args) throws Exception {
        final Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        final URL page = new URL(args[1]);
        final Map<String, String> parameters = new HashMap<String, String>();
        for (int i = 2; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            parameters.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return page; }
            public URL getCodeBase() { return page; }
            public String getParameter(String name) { return parameters.get(name); }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                applet.init();
                applet.start();
                final JFrame frame = new JFrame(args[0]);
                frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                frame.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        applet.stop();
                        applet.destroy();
                        frame.dispose();
                        System.exit(0);
                    }
                });
                frame.getContentPane().add(applet);
                frame.pack();
                frame.setVisible(true);
            }
        });
    }
}

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.TimerTask;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Reads the drive status from the server, shows it in the text area and tells the panel:
 * a disc with data is listed (and ends a running burn), a disc taken out clears that list.
 */
public class MyTimerTask extends TimerTask {
    private JTextArea textArea;
    private Nc003eJPanel panel;

    public MyTimerTask(JTextArea ta, Nc003eJPanel p) {
        textArea = ta;
        panel = p;
    }

    public void run() {
        final String status;
        try {
            URLConnection conn = new URL(Nc003eJPanel.serverAddress + '/' + Nc003eJPanel.serverStatus11Path).openConnection();
            conn.setReadTimeout(5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            status = in.readLine();
            in.close();
        } catch (IOException e) {
            System.out.println("status11 error : " + e);
            return;
        }
        if (status == null) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                textArea.setText(status);
                if (status.endsWith(")")) {     // the disc holds data
                    if (!panel.dataindisc) {
                        panel.PrintDataList();
                    }
                    if (Nc003eJPanel.isBurning) {
                        panel.burnEnd();
                    }
                } else if (panel.dataindisc) {
                    panel.dataindisc = false;
                    panel.ClearDataDiscList();
                }
            }
        });
    }
}

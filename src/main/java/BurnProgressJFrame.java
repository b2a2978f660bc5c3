import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Shown while the disc burns; its Abort button stops the burn on the server.
 */
public class BurnProgressJFrame extends JFrame {

    public BurnProgressJFrame(final Nc003eJPanel panel) {
        super("Burning");
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        JButton abortJButton = new JButton("Abort");
        abortJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abortBurn();
                panel.burnEnd();
            }
        });
        JPanel content = new JPanel(new BorderLayout(10, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel("The disc is burning."), BorderLayout.NORTH);
        content.add(bar, BorderLayout.CENTER);
        content.add(abortJButton, BorderLayout.SOUTH);
        setContentPane(content);
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        pack();
        setLocationRelativeTo(panel);
    }

    private void abortBurn() {
        try {
            URLConnection conn = new URL(Nc003eJPanel.serverAddress + '/' + Nc003eJPanel.serverAbortPath).openConnection();
            conn.setDoOutput(true);
            conn.setReadTimeout(5000);
            conn.getOutputStream().close();
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            System.out.println("abort : " + rd.readLine());
            rd.close();
        } catch (IOException e) {
            System.out.println("abort error : " + e);
        }
    }
}

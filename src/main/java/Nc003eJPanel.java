/*
 * Builds a Swing panel for picking files to burn to disc. A remote share listing sits on the left,
 * and a four-tab pane on the right holds the burn list, local drives, a data disc folder and a USB
 * folder; buttons copy selections between them through one shared FileListTransferJFrame. Each
 * listing is refilled by showOrderedFileAndDir from one of four static current-folder File fields,
 * and the drive Choice keeps a trail of visited folders that double-clicks push onto and the up
 * button pops. The action button either asks the server to image-copy a disc or, for a burn, reads
 * the disc status, asks for a size check, then locks the UI with burnStart and posts the burn
 * list. Three numberings run through the code: table numbers 1 to 5 (remote, burn list, local,
 * data disc, USB), list locations 1 to 4 (remote, local, data disc, USB) and tab indexes 0 to 3.
 */
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Most state is static: the current folders, the server and share addresses, the user id and the
 * burning flag. A value set through one instance, for example by the login constructor, is
 * therefore seen by every other instance and by any class that reads these fields.
 */
public class Nc003eJPanel extends JPanel {

    /**
     * Created in postInitComponents; a java.util.Timer runs its task on the timer's own background
     * thread, not on the Swing event thread.
     */
    Timer timer;

    /**
     * Picks the path suffixes for the share start folder, the data disc folder and the USB folder
     * from the OS name, then builds the starting File objects by appending them to
     * networkDriveAddr. For example, with networkDriveAddr "/Volumes/share" the data disc folder
     * becomes "/Volumes/share/cdrom". It must run before initComponents, which lists remoteFile
     * and shows its path. In the login constructor it runs after networkDriveAddr is set, so the
     * folders point into the mounted share.
     */
    public void preInitComponents() {

        if (osName.startsWith("Windows")) {
            // The local start folder is only a default; clicking the Local tab replaces it with
            // the first entry put into the drive Choice.
            localFile = new File("c:\\");
            shareDiscAddr = "\\";
            dataDiscAddr = "\\cdrom";
            usbAddr = "\\usb";
        } else {
            localFile = new File("/");
            shareDiscAddr = "/";
            dataDiscAddr = "/cdrom";
            usbAddr = "/usb";
        }
        // The remote table starts at the share folder, not at the share root; the root listing,
        // which is read from the .share file, is reached only by typing networkDriveAddr into the
        // path field.
        remoteFile = new File(networkDriveAddr + shareDiscAddr);

        dataDiscFile = new File(networkDriveAddr + dataDiscAddr);
        usbFile = new File(networkDriveAddr + usbAddr);
        // With dataindisc false, the Burn button is enabled on the Burning tab, and the Image Copy
        // button stays off on the Disc tab until PrintDataList sets the flag.
        dataindisc = false;
        usbTabAttached = false;
        usbRemoteAttached = false;
    }

    /**
     * Starts a repeating MyTimerTask that is given the status text area and this panel, first run
     * now and then every 5000 ms. It creates the transfer window only when no earlier panel has
     * created one, because transferFrame is static and shared. It then prints the three tables'
     * viewport sizes to standard output.
     */
    public void postInitComponents() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new MyTimerTask(jTextArea1, this), new Date(), 5 * 1000);

        if (transferFrame == null) {
            transferFrame = new FileListTransferJFrame();
        }

        System.out.println("setPreferredScrollableViewportSize()");
        System.out.println(remoteJTable.getPreferredScrollableViewportSize().toString());
        System.out.println(discJTable.getPreferredScrollableViewportSize().toString());
        System.out.println(localJTable.getPreferredScrollableViewportSize().toString());

    }

    /**
     * Uses the static default server and share addresses and mounts nothing. The HTTP proxy
     * properties are JVM-wide and are set before initComponents, because initComponents already
     * sends an HTTP request to the share-dir script.
     */
    public Nc003eJPanel() {

        System.setProperty("http.proxyHost", "webcache");
        System.setProperty("http.proxyPort", "8080");

        preInitComponents();
        initComponents();
        postInitComponents();
    }

    /**
     * Connects the SMB share at sa with the given user and password before anything is listed: on
     * Windows through net use on the UNC path, elsewhere by creating /Volumes/share and mounting
     * the share there with mount_smbfs. It then points the static networkDriveAddr, serverAddress
     * and userId at this server and user. The share-dir request and the .share listing in
     * initComponents both depend on these values, so they must be set before the three build steps
     * run.
     */
    public Nc003eJPanel(String sa, String id, String pw) {
        if (osName.startsWith("Windows")) {
            networkDriveAddr = "\\\\" + sa;
            CMDExec.exec(new String[]{"net", "use", networkDriveAddr, pw, "/user:" + id});
        } else {
            CMDExec.exec("mkdir /Volumes/share");
            CMDExec.exec(new String[]{"mount_smbfs", "//" + id + ":" + pw + "@" + sa, "/Volumes/share"});
            networkDriveAddr = "/Volumes/share";
        }

        serverAddress = "http://" + sa;
        userId = id;

        System.setProperty("http.proxyHost", "webcache");
        System.setProperty("http.proxyPort", "8080");

        preInitComponents();
        initComponents();
        postInitComponents();
    }

    /**
     * Static and created once by the first panel's postInitComponents. Every copy made by the
     * transfer buttons goes through copyFileList or copyDiscFileList on this one window.
     */
    public static FileListTransferJFrame transferFrame = null;

    /**
     * Returns at once when a burn is already flagged, so a second call cannot open a second
     * progress window. Otherwise it sets the static isBurning flag, clears the selections,
     * disables every table, the tab pane, the path field and all buttons, and opens a
     * BurnProgressJFrame bound to this panel. Only burnEnd reverses these steps.
     */
    public void burnStart() {
        if (isBurning) {
            return;
        }
        isBurning = true;
        remoteJTextField.setEnabled(false);
        remoteJTable.clearSelection();
        localJTable.clearSelection();
        discJTable.clearSelection();
        remoteJTable.setEnabled(false);
        localJTable.setEnabled(false);
        discJTable.setEnabled(false);
        dataDiscJTable.setEnabled(false);
        usbJTable.setEnabled(false);
        jTabbedPane1.setEnabled(false);
        remoteUpJButton.setEnabled(false);
        discListJButton.setEnabled(false);
        discDelJButton.setEnabled(false);
        jButton6.setEnabled(false);
        uploadJButton.setEnabled(false);
        localUpJButton.setEnabled(false);

        bpf = new BurnProgressJFrame(this);
        bpf.setVisible(true);
    }

    /**
     * Undoes burnStart. When no burn is flagged it returns without touching the UI, which is why
     * the burn method's early error paths may call it before burnStart has run. It disposes bpf
     * and drops the reference, so it relies on burnStart having created the window.
     */
    public void burnEnd() {
        if (!isBurning) {
            return;
        }
        isBurning = false;
        remoteJTextField.setEnabled(true);
        remoteJTable.setEnabled(true);
        jTabbedPane1.setEnabled(true);
        localJTable.setEnabled(true);
        discJTable.setEnabled(true);
        dataDiscJTable.setEnabled(true);
        usbJTable.setEnabled(true);
        remoteUpJButton.setEnabled(true);
        jButton6.setEnabled(true);

        // These per-tab button states repeat the ones set in jTabbedPane1MouseClicked; a change to
        // one place must be made in the other too.
        if (jTabbedPane1.getSelectedIndex() == 0) {
            localUpJButton.setEnabled(false);
            discListJButton.setEnabled(true);
            uploadJButton.setEnabled(false);
            discDelJButton.setEnabled(true);
        } else if (jTabbedPane1.getSelectedIndex() == 1) {
            localUpJButton.setEnabled(true);
            discListJButton.setEnabled(true);
            uploadJButton.setEnabled(true);
            discDelJButton.setEnabled(false);
        } else if (jTabbedPane1.getSelectedIndex() == 2) {
            localUpJButton.setEnabled(true);
            discListJButton.setEnabled(false);
            uploadJButton.setEnabled(true);
            discDelJButton.setEnabled(false);
        } else if (jTabbedPane1.getSelectedIndex() == 3) {
            localUpJButton.setEnabled(true);
            discListJButton.setEnabled(true);
            uploadJButton.setEnabled(true);
            discDelJButton.setEnabled(true);
        }

        bpf.dispose();
        bpf = null;
    }

    /**
     * Creates and wires every component: four tables with fixed column types, their renderers,
     * drag handlers and listeners, the buttons with their icon sets, and the GroupLayout. Part way
     * through, before the remote table is put in its scroll pane, it sends the user id to the
     * share-dir script and lists the remote folder only if that exchange succeeds. All errors
     * there are caught, so the panel is built either way.
     */
    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        jList1 = new JList<>();
        jTabbedPane1 = new JTabbedPane();
        discJScrollPane = new JScrollPane();
        discJTable = new JTable();
        localJScrollPane = new JScrollPane();
        localJTable = new JTable();
        dataDiscJScrollPane = new JScrollPane();
        dataDiscJTable = new JTable();
        usbJScrollPane = new JScrollPane();
        usbJTable = new JTable();
        uploadJButton = new JButton();
        localUpJButton = new JButton();
        remoteJScrollPane = new JScrollPane();
        remoteJTable = new JTable();
        remoteJTextField = new JTextField();
        remoteUpJButton = new JButton();
        discListJButton = new JButton();
        discDelJButton = new JButton();
        jScrollPane4 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jButton6 = new JButton();
        driveChoice = new Choice();

        jList1.setModel(new AbstractListModel() {
            String[] strings = {"Item 1", "Item 2", "Item 3", "Item 4", "Item 5"};
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane1.setViewportView(jList1);

        setBackground(new Color(255, 255, 255));
        setPreferredSize(new Dimension(910, 510));
        jTabbedPane1.setInheritsPopupMenu(true);
        jTabbedPane1.setRequestFocusEnabled(false);
        // Tab changes are handled on mouse click rather than with a change listener. The buttons
        // and the Choice therefore update only when the user clicks the tab strip;
        // setSelectedIndex called from code does not run jTabbedPane1MouseClicked.
        jTabbedPane1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jTabbedPane1MouseClicked(evt);
            }
        });

        discJScrollPane.setBackground(new Color(255, 255, 255));
        discJScrollPane.setBorder(BorderFactory.createEtchedBorder());
        discJScrollPane.setOpaque(false);
        // Burn list model: column 0 holds FileInfo objects rather than names, because jButton6burn
        // reads getParentPath and getName from each row; column 1 is a Long size. No cell can be
        // edited.
        discJTable.setModel(new DefaultTableModel(
            new Object [][] {
  
            },
            new String [] {
                "Name", "Size"
            }
        ) {
            // JTable picks a renderer by getColumnClass, so these classes send the FileInfo cells
            // to DiscFileRenderer and the Long cells to SizeRenderer, as registered below.
            Class[] types = new Class [] {
                FileInfo.class, Long.class
            };
            boolean[] canEdit = new boolean [] {
                false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        discJTable.setDragEnabled(true);
        discJTable.setName("discJTable");
        discJTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        discJTable.setShowHorizontalLines(false);
        discJTable.setShowVerticalLines(false);
        // Drags go to handleJTableMouseDragged, which starts a transfer-handler export. Moves are
        // passed on to the listener kept in tableMouseMotionListener.
        discJTable.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent evt) {
                discJTableMouseDragged(evt);
            }
            public void mouseMoved(MouseEvent evt) {
                discJTableMouseMoved(evt);
            }
        });

        // The number given to each TableTransferHandler follows this class's table numbering: 1
        // remote, 2 burn list, 3 local, 4 data disc, 5 USB.
        discJTable.setTransferHandler(new TableTransferHandler(2));
        discJTable.setDefaultRenderer(FileInfo.class, new DiscFileRenderer());
        discJTable.setDefaultRenderer(Long.class, new SizeRenderer());
        discJTable.getColumnModel().getColumn(0).setPreferredWidth(150);
        // Takes the listener at position 1 of the table's mouse motion listeners, keeps it in slot
        // 1 and removes it from the table, so the table no longer calls it directly;
        // discJTableMouseMoved hands move events to it by hand. The position depends on how many
        // motion listeners are registered by this point, so registering another one earlier would
        // change which listener is taken.
        tableMouseMotionListener[1] = discJTable.getMouseMotionListeners()[1];
        discJTable.removeMouseMotionListener(tableMouseMotionListener[1]);

        discJScrollPane.setViewportView(discJTable);

        // Tabs are added in the order Burning, Local, Disc, Usb, which fixes the indexes 0 to 3
        // tested throughout the class.
        jTabbedPane1.addTab("Burning", discJScrollPane);

        localJScrollPane.setBorder(BorderFactory.createEtchedBorder());
        // The local, data disc, USB and remote tables share one model layout: a name String, a
        // Long size (-1 for folders, from getFileSize) and a last-modified Date, all read-only.
        // showOrderedFileAndDir fills the rows.
        localJTable.setModel(new DefaultTableModel(
            new Object [][] {
   
            },
            new String [] {
                "Name", "Size", "Last Modified Time"
            }
        ) {
            Class[] types = new Class [] {
                String.class, Long.class, Date.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        localJTable.setDragEnabled(true);
        localJTable.setName("localJTable");
        localJTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        localJTable.setShowHorizontalLines(false);
        localJTable.setShowVerticalLines(false);
        localJTable.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent evt) {
                localJTableMouseDragged(evt);
            }
            public void mouseMoved(MouseEvent evt) {
                localJTableMouseMoved(evt);
            }
        });
        // Presses feed the double-click detector in handleJTableMousePressed. The burn list table
        // gets no press listener, so double-clicks there do nothing.
        localJTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                localJTableMousePressed(evt);
            }
        });

        localJTable.setTransferHandler(new TableTransferHandler(3));
        // FileRenderer gets a per-table index: 1 here, 0 for remote, 2 for data disc and 3 for
        // USB.
        localJTable.setDefaultRenderer(String.class, new FileRenderer(1));
        localJTable.setDefaultRenderer(Date.class, new DateRenderer());
        localJTable.setDefaultRenderer(Long.class, new SizeRenderer());
        localJTable.getColumnModel().getColumn(0).setPreferredWidth(150);
        localJTable.getColumnModel().getColumn(2).setPreferredWidth(150);
        tableMouseMotionListener[2] = localJTable.getMouseMotionListeners()[1];
        localJTable.removeMouseMotionListener(tableMouseMotionListener[2]);

        localJScrollPane.setViewportView(localJTable);

        jTabbedPane1.addTab("Local", localJScrollPane);

        dataDiscJTable.setModel(new DefaultTableModel(
            new Object [][] {
               
            },
            new String [] {
                "Name", "Size", "Last Modified Time"
            }
        ) {
            Class[] types = new Class [] {
                String.class, Long.class, Date.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        dataDiscJTable.setDragEnabled(true);
        dataDiscJTable.setName("dataDiscJTable");
        dataDiscJTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        dataDiscJTable.setShowHorizontalLines(false);
        dataDiscJTable.setShowVerticalLines(false);
        dataDiscJTable.setSurrendersFocusOnKeystroke(true);
        dataDiscJTable.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent evt) {
                dataDiscJTableMouseDragged(evt);
            }
            public void mouseMoved(MouseEvent evt) {
                dataDiscJTableMouseMoved(evt);
            }
        });
        dataDiscJTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                dataDiscJTableMousePressed(evt);
            }
        });

        dataDiscJTable.setTransferHandler(new TableTransferHandler(4));
        dataDiscJTable.setDefaultRenderer(String.class, new FileRenderer(2));
        dataDiscJTable.setDefaultRenderer(Date.class, new DateRenderer());
        dataDiscJTable.setDefaultRenderer(Long.class, new SizeRenderer());
        dataDiscJTable.getColumnModel().getColumn(0).setPreferredWidth(150);
        dataDiscJTable.getColumnModel().getColumn(2).setPreferredWidth(150);
        tableMouseMotionListener[3] = dataDiscJTable.getMouseMotionListeners()[1];
        dataDiscJTable.removeMouseMotionListener(tableMouseMotionListener[3]);

        dataDiscJScrollPane.setViewportView(dataDiscJTable);

        dataDiscJTable.getAccessibleContext().setAccessibleParent(dataDiscJScrollPane);

        jTabbedPane1.addTab("Disc", dataDiscJScrollPane);

        dataDiscJScrollPane.getAccessibleContext().setAccessibleParent(dataDiscJScrollPane);

        usbJScrollPane.setBackground(new Color(255, 255, 255));
        usbJTable.setModel(new DefaultTableModel(
            new Object [][] {
   
            },
            new String [] {
                "Name", "Size", "Last Modified Time"
            }
        ) {
            Class[] types = new Class [] {
                String.class, Long.class, Date.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        usbJTable.setDragEnabled(true);
        usbJTable.setName("usbJTable");
        usbJTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        usbJTable.setShowHorizontalLines(false);
        usbJTable.setShowVerticalLines(false);
        usbJTable.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent evt) {
                usbJTableMouseDragged(evt);
            }
            public void mouseMoved(MouseEvent evt) {
                usbJTableMouseMoved(evt);
            }
        });
        usbJTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                usbJTableMousePressed(evt);
            }
        });

        usbJTable.setTransferHandler(new TableTransferHandler(5));
        usbJTable.setDefaultRenderer(String.class, new FileRenderer(3));
        usbJTable.setDefaultRenderer(Date.class, new DateRenderer());
        usbJTable.setDefaultRenderer(Long.class, new SizeRenderer());
        usbJTable.getColumnModel().getColumn(0).setPreferredWidth(150);
        usbJTable.getColumnModel().getColumn(2).setPreferredWidth(150);
        tableMouseMotionListener[4] = usbJTable.getMouseMotionListeners()[1];
        usbJTable.removeMouseMotionListener(tableMouseMotionListener[4]);

        usbJScrollPane.setViewportView(usbJTable);

        jTabbedPane1.addTab("Usb", usbJScrollPane);

        // Each button has separate icons for the normal, disabled, pressed and rollover states,
        // loaded from /icon on the classpath.
        uploadJButton.setIcon(new ImageIcon(getClass().getResource("/icon/btn_burn_left_on.GIF")));
        uploadJButton.setBorderPainted(false);
        uploadJButton.setDisabledIcon(new ImageIcon(getClass().getResource("/icon/btn_burn_left_on.GIF")));
        // Starts disabled to match the Burning tab, which is selected first;
        // jTabbedPane1MouseClicked and burnEnd enable it on the other tabs.
        uploadJButton.setEnabled(false);
        uploadJButton.setPressedIcon(new ImageIcon(getClass().getResource("/icon/btn_burn_left_on.GIF")));
        uploadJButton.setRolloverIcon(new ImageIcon(getClass().getResource("/icon/btn_burn_left.GIF")));
        uploadJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                uploadJButtonActionPerformed(evt);
            }
        });

        localUpJButton.setIcon(new ImageIcon(getClass().getResource("/icon/btn_folder_up6.gif")));
        localUpJButton.setBorderPainted(false);
        localUpJButton.setDisabledIcon(new ImageIcon(getClass().getResource("/icon/btn_folder_up6.gif")));
        // Also off at start because the Burning tab has no folder to go up from.
        localUpJButton.setEnabled(false);
        localUpJButton.setPressedIcon(new ImageIcon(getClass().getResource("/icon/btn_folder_up5.gif")));
        localUpJButton.setRolloverIcon(new ImageIcon(getClass().getResource("/icon/btn_folder_up5.gif")));
        localUpJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                localUpJButtonActionPerformed(evt);
            }
        });

        remoteJScrollPane.setBackground(new Color(255, 255, 255));
        remoteJScrollPane.setBorder(BorderFactory.createEtchedBorder());
        remoteJTable.setModel(new DefaultTableModel(
            new Object [][] {
              
            },
            new String [] {
                "Name", "Size", "Last Modified Time"
            }
        ) {
            Class[] types = new Class [] {
                String.class, Long.class, Date.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        remoteJTable.setDragEnabled(true);
        remoteJTable.setName("remoteJTable");
        remoteJTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        remoteJTable.setShowHorizontalLines(false);
        remoteJTable.setShowVerticalLines(false);
        remoteJTable.setSurrendersFocusOnKeystroke(true);
        remoteJTable.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent evt) {
                remoteJTableMouseDragged(evt);
            }
            public void mouseMoved(MouseEvent evt) {
                remoteJTableMouseMoved(evt);
            }
        });
        remoteJTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                remoteJTableMousePressed(evt);
            }
        });

        remoteJTable.setBackground(new Color(255, 255, 255));
        remoteJTable.setTransferHandler(new TableTransferHandler(1));
        remoteJTable.setDefaultRenderer(String.class, new FileRenderer(0));
        remoteJTable.setDefaultRenderer(Date.class, new DateRenderer());
        remoteJTable.setDefaultRenderer(Long.class, new SizeRenderer());
        remoteJTable.getColumnModel().getColumn(0).setPreferredWidth(150);
        remoteJTable.getColumnModel().getColumn(2).setPreferredWidth(150);

        // Post the user id to the share dir script and wait for its OK/FAIL reply;
        // without the OK the share root is not listed, and the panel is built all the same
        String data;
        // Set only after the reply loop ends without a timeout, a failure line or an exception. A
        // reply that ends with neither "MSG OK" nor "MSG FAIL" therefore also counts as success.
        boolean shareDirOk = false;
        // Labelled block: each break shareDir jumps past shareDirOk = true. The nested error paths
        // can thus abandon the request without returning from initComponents, and the rest of the
        // panel is still built.
        shareDir:
        try {
            System.out.println("userId :" + userId);
            // The form body is uid=<userId>, with both parts URL-encoded as UTF-8.
            data = URLEncoder.encode("uid", "UTF-8") + "=" + URLEncoder.encode(userId, "UTF-8");
            URL sharedirurl = null;
            URLConnection sharedirconn = null;
            try {
                sharedirurl = new URL(serverAddress + '/' + shareDirPath);
                sharedirconn = sharedirurl.openConnection();
            } catch (MalformedURLException e) {
                break shareDir;
            } catch (IOException e) {
                break shareDir;
            }

            // setDoOutput(true) makes the connection send the body, so the request goes out as a
            // POST.
            sharedirconn.setDoOutput(true);
            // Five-second read timeout; a slow reply raises SocketTimeoutException inside the read
            // loop, which is handled just below.
            sharedirconn.setReadTimeout(5000);
            sharedirconn.connect();
            OutputStreamWriter wr = new OutputStreamWriter(sharedirconn.getOutputStream());
            wr.write(data);
            wr.flush();
            wr.close();
            BufferedReader rd = new BufferedReader(new InputStreamReader(sharedirconn.getInputStream()));
            String sharedirmessage;
            try {
                // Each reply line is echoed to standard output. Reading stops at the first "MSG
                // OK" or "MSG FAIL", and any other line is skipped.
                while ((sharedirmessage = rd.readLine()) != null) {
                    System.out.println("message : " + sharedirmessage);
                    if (sharedirmessage.compareTo("MSG OK") == 0) {
                        break;
                    } else if (sharedirmessage.compareTo("MSG FAIL") == 0) {
                        rd.close();
                        break shareDir;
                    }
                }
                rd.close();
            } catch (SocketTimeoutException e) {
                System.out.println("Share_Dir Timeout Error");
                rd.close();
                break shareDir;
            }
            shareDirOk = true;
        } catch (Exception e) {
            break shareDir;
        }

        // The remote table is listed only when the script accepted the user. Otherwise it stays
        // empty until the user navigates, for example by typing a path.
        if (shareDirOk) {
            showOrderedFileAndDir(1);
        }
        // The same listener capture as the other tables, kept in slot 0 for
        // remoteJTableMouseMoved.
        tableMouseMotionListener[0] = remoteJTable.getMouseMotionListeners()[1];
        remoteJTable.removeMouseMotionListener(tableMouseMotionListener[0]);

        remoteJScrollPane.setViewportView(remoteJTable);

        remoteJTextField.setBorder(BorderFactory.createEtchedBorder());
        // Enter in the path field goes to remoteJTextFieldActionPerformed, which either opens the
        // typed folder or restores the current path.
        remoteJTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                remoteJTextFieldActionPerformed(evt);
            }
        });

        remoteUpJButton.setIcon(new ImageIcon(getClass().getResource("/icon/btn_folder_up6.gif")));
        remoteUpJButton.setBorderPainted(false);
        remoteUpJButton.setDisabledIcon(new ImageIcon(getClass().getResource("/icon/btn_folder_up6.gif")));
        remoteUpJButton.setPressedIcon(new ImageIcon(getClass().getResource("/icon/btn_folder_up5.gif")));
        remoteUpJButton.setRolloverIcon(new ImageIcon(getClass().getResource("/icon/btn_folder_up5.gif")));
        remoteUpJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                remoteUpJButtonActionPerformed(evt);
            }
        });

        discListJButton.setIcon(new ImageIcon(getClass().getResource("/icon/btn_burn_02_on.gif")));
        discListJButton.setBorderPainted(false);
        discListJButton.setDisabledIcon(new ImageIcon(getClass().getResource("/icon/btn_burn_02_on.gif")));
        discListJButton.setPressedIcon(new ImageIcon(getClass().getResource("/icon/btn_burn_02_on.gif")));
        discListJButton.setRolloverIcon(new ImageIcon(getClass().getResource("/icon/btn_burn_02.gif")));
        discListJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                discListJButtonActionPerformed(evt);
            }
        });

        discDelJButton.setIcon(new ImageIcon(getClass().getResource("/icon/btn_burn_06_on.gif")));
        discDelJButton.setBorderPainted(false);
        discDelJButton.setDisabledIcon(new ImageIcon(getClass().getResource("/icon/btn_burn_06_on.gif")));
        discDelJButton.setPressedIcon(new ImageIcon(getClass().getResource("/icon/btn_burn_06_on.gif")));
        discDelJButton.setRolloverIcon(new ImageIcon(getClass().getResource("/icon/btn_burn_06.gif")));
        discDelJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                discDelJButtonActionPerformed(evt);
            }
        });

        jScrollPane4.setBorder(BorderFactory.createEtchedBorder());
        // A one-row, read-only status area. postInitComponents passes it to the five-second timer
        // task.
        jTextArea1.setColumns(17);
        jTextArea1.setEditable(false);
        jTextArea1.setFont(new Font("Courier", Font.PLAIN, 12));
        jTextArea1.setRows(1);
        jTextArea1.setTabSize(4);
        jTextArea1.setAlignmentX(0.0F);
        jTextArea1.setAlignmentY(0.0F);
        jTextArea1.setAutoscrolls(false);
        jTextArea1.setBorder(null);
        jScrollPane4.setViewportView(jTextArea1);

        // A single action button whose text switches between "Burn" and "Image Copy" with the tab;
        // jButton6burn picks its mode by comparing that text.
        jButton6.setBackground(new Color(218, 230, 242));
        jButton6.setText("Burn");
        jButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton6burn(evt);
            }
        });

        // Picking a trail entry in the Choice trims the entries below it and relists the visible
        // tab's table.
        driveChoice.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                driveChoiceItemStateChanged(evt);
            }
        });

        // Puts the starting remote path in the text field, then gives the Choice its fixed
        // Burning-tab entry and disables it, to match tab 0 being selected at start.
        showRemotePath(1);
        driveChoice.addItem("Burning Space");
        driveChoice.setEnabled(false);


        // The layout comes from the swing-layout library. Across: a 104 px left margin, the remote
        // column (283 px path field plus 32 px up button, above a 322 px table), a 32 px column
        // for the three transfer buttons, then a right column holding the Choice with its up
        // button, the 325 px tab pane, and the status area with the Burn button.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(104, 104, 104)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(remoteJScrollPane, GroupLayout.PREFERRED_SIZE, 322, GroupLayout.PREFERRED_SIZE)
                .add(layout.createSequentialGroup()
                .add(remoteJTextField, GroupLayout.PREFERRED_SIZE, 283, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(remoteUpJButton, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(discListJButton, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                .add(uploadJButton, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                .add(discDelJButton, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(jScrollPane4, GroupLayout.PREFERRED_SIZE, 209, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton6, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE))
                .add(layout.createSequentialGroup()
                .add(driveChoice, GroupLayout.PREFERRED_SIZE, 283, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(localUpJButton, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                .add(jTabbedPane1, GroupLayout.PREFERRED_SIZE, 325, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(110, Short.MAX_VALUE))
                );
        // Down: after a 53 px top margin, the tab pane and the remote column share a bottom edge.
        // The transfer buttons start 124 px lower, and the status area and action button sit in
        // one 30 px row at the bottom.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(53, 53, 53)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                .add(jTabbedPane1, GroupLayout.PREFERRED_SIZE, 336, GroupLayout.PREFERRED_SIZE)
                .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(remoteJTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(remoteUpJButton, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(remoteJScrollPane, GroupLayout.PREFERRED_SIZE, 333, GroupLayout.PREFERRED_SIZE)))
                .add(layout.createSequentialGroup()
                .add(124, 124, 124)
                .add(discListJButton, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(uploadJButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(discDelJButton, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                .add(localUpJButton, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .add(driveChoice, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(jButton6, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .add(jScrollPane4, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(59, Short.MAX_VALUE))
                );
        // Selects the Burning tab without running jTabbedPane1MouseClicked, so the starting button
        // states come from the setEnabled calls above.
        jTabbedPane1.setSelectedIndex(0);
    }

    /**
     * Copies the selected rows of the visible right-hand table into the current remote folder: tab
     * 1 uses table 3 (local), tab 2 uses table 4 (data disc) and tab 3 uses table 5 (USB), all
     * with destination table 1. The Burning tab does nothing, since its rows hold FileInfo objects
     * and not the name strings transferItem reads.
     */
    private void uploadJButtonActionPerformed(ActionEvent evt) {

        if (jTabbedPane1.getSelectedIndex() == 0) {
            return;
        }
        else if (jTabbedPane1.getSelectedIndex() == 1) {
            transferItem(3, 1);
        } else if (jTabbedPane1.getSelectedIndex() == 2) {
            transferItem(4, 1);
        } else if (jTabbedPane1.getSelectedIndex() == 3) {
            transferItem(5, 1);
        }
    }

    /**
     * Moves the visible right-hand view one folder up. It removes the Choice entry of the folder
     * being left, then reselects the same position, which now holds the previous trail entry. On
     * the Burning tab the button is disabled, so only the final select would run.
     */
    private void localUpJButtonActionPerformed(ActionEvent evt) {

        int backupPos = driveChoice.getSelectedIndex();
        if (jTabbedPane1.getSelectedIndex() == 1) {
            String parent = localFile.getParent();
            if (parent != null) {
                localFile = new File(parent);
            } else {
                // getParent gives null at a root or for a one-part path. In that case the
                // canonical path is cut at its last separator, unless that separator marks a root.
                // For "C:\\" the separator follows ':', and for "/" it is at index 0, so both
                // return unchanged; "C:\\work" becomes "C:" only if it reaches this branch.
                try {
                    parent = localFile.getCanonicalPath();
                } catch (IOException exc) {
                    return;
                }
                int last = parent.lastIndexOf(File.separatorChar);
                if (last < 1 || parent.charAt(last - 1) == ':' || parent.charAt(last - 1) == File.separatorChar) {
                    return;
                }

                localFile = new File(parent.substring(0, last));
            }
            driveChoice.remove(backupPos);
            showOrderedFileAndDir(2);
        } else if (jTabbedPane1.getSelectedIndex() == 2) {
            String parent = dataDiscFile.getParent();
            if (parent == null) {

                return;
            } else {
                // A data disc folder is left upward only while it lies below networkDriveAddr +
                // dataDiscAddr. The test compares raw path strings, so the base must be spelled
                // exactly as jTabbedPane1MouseClicked builds it.
                if (dataDiscFile.getPath().compareTo(networkDriveAddr + dataDiscAddr) == 0) {
                    return;
                }
            }
            dataDiscFile = new File(parent);
            driveChoice.remove(backupPos);
            showOrderedFileAndDir(3);
        } else if (jTabbedPane1.getSelectedIndex() == 3) {
            String parent = usbFile.getParent();
            if (parent == null) {

                return;
            } else {
                // The USB view stops at networkDriveAddr + usbAddr in the same way as the data
                // disc view.
                if (usbFile.getPath().compareTo(networkDriveAddr + usbAddr) == 0) {
                    return;
                }
            }
            usbFile = new File(parent);
            driveChoice.remove(backupPos);
            showOrderedFileAndDir(4);
        }
        // AWT Choice fires no item event for remove or select called from code, so
        // driveChoiceItemStateChanged does not run because of these changes.
        driveChoice.select(backupPos);

    }

    private void remoteJTableMousePressed(MouseEvent evt) {
        handleJTableMousePressed(1, evt);
    }

    private void remoteJTableMouseDragged(MouseEvent evt) {
        handleJTableMouseDragged(1, evt);
    }

    private void remoteJTableMouseMoved(MouseEvent evt) {
        // Passes moves to the listener taken from the remote table in initComponents; drags are
        // handled separately through the transfer handler.
        tableMouseMotionListener[0].mouseMoved(evt);
    }

    /**
     * Stops in two places. At the share root, where remoteFile equals networkDriveAddr, parent
     * stays null. At the start folder networkDriveAddr + shareDiscAddr, the second test returns.
     * Anywhere else it moves to the parent, updates the path field and relists the remote table.
     */
    private void remoteUpJButtonActionPerformed(ActionEvent evt) {
        String parent = null;
        if (remoteFile.getPath().compareTo(networkDriveAddr) != 0) {
            parent = remoteFile.getParent();
        }
        if (parent == null) {

            return;
        } else {
            if (remoteFile.getPath().compareTo(networkDriveAddr + shareDiscAddr) == 0) {
                return;
            }
            remoteFile = new File(parent);
            showRemotePath(1);
            showOrderedFileAndDir(1);
        }
    }

    /**
     * On the Local tab it copies the remote selection into the current local folder through
     * transferItem(1, 3). On the Burning and USB tabs it builds File objects from the remote
     * folder's canonical path and each selected name, and passes them to copyDiscFileList with
     * that tab's table model. The Disc tab returns without doing anything.
     */
    private void discListJButtonActionPerformed(ActionEvent evt) {

        if (jTabbedPane1.getSelectedIndex() == 1) {
            transferItem(1, 3);
        } else {

            int[] arr = remoteJTable.getSelectedRows();
            DefaultTableModel tm;
            if (jTabbedPane1.getSelectedIndex() == 0) {
                tm = (DefaultTableModel) discJTable.getModel();
            } else if (jTabbedPane1.getSelectedIndex() == 2) {
                return;
            } else {
                tm = (DefaultTableModel) usbJTable.getModel();
            }

            String parentPath;
            try {
                parentPath = remoteFile.getCanonicalPath();
            } catch (IOException e) {
                return;
            }
            // A separator is appended unless the canonical path already ends in one, as a root
            // such as "C:\\" or "/" does. This keeps "C:\\" plus "a.txt" from turning into a path
            // with a doubled separator.
            if (parentPath.charAt(parentPath.length() - 1) != File.separatorChar) {
                parentPath += File.separator;
            }

            List<File> fileList = new LinkedList<File>();

            for (int i = 0; i < arr.length; i++) {
                fileList.add(new File(parentPath + remoteJTable.getValueAt(arr[i], 0)));

            }
            transferFrame.copyDiscFileList(fileList.listIterator(), false, 0, tm);

        }

    }

    /**
     * Removes the selected rows from the burn list (tab 0) or the USB table (tab 3). Only table
     * rows are removed here; this method deletes no files.
     */
    private void discDelJButtonActionPerformed(ActionEvent evt) {

        if (jTabbedPane1.getSelectedIndex() == 0) {
            deleteTableItem(2);
        } else if (jTabbedPane1.getSelectedIndex() == 3) {
            deleteTableItem(5);
        }

    }

    /**
     * Runs one of two server jobs, chosen by the button text. "Image Copy" asks the image-copy
     * script to write into the folder shown in the remote path field, then adds the new file to
     * the remote table. Any other text burns the burn list: it reads the disc status, parses the
     * free capacity, asks the size-check script for the total size of the listed files, and
     * refuses if they do not fit. Only then does it call burnStart and post the list to the burn
     * script.
     */
    private void jButton6burn(ActionEvent evt) {
        DefaultTableModel dtm = (DefaultTableModel) discJTable.getModel();
        int rownum = dtm.getRowCount();
        String result = "";
        String filename = "";

        // image copy
        if (jButton6.getText().compareTo("Image Copy") == 0) {
            // The wait cursor is reset to the default on every exit from the image-copy branch,
            // including each error path.
            setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
            try {
                String addrText = remoteJTextField.getText();
		// The same mapping as changeSMBAddrToAbsAddr, but without its prefix check. The
		// networkDriveAddr prefix is dropped, backslashes become slashes and absoluteAddr goes in
		// front; for example "/Volumes/share/docs" with networkDriveAddr "/Volumes/share" gives
		// "/mnt/link/docs".
		String absText = absoluteAddr + addrText.substring(networkDriveAddr.length()).replace('\\','/');
                String img = URLEncoder.encode("dst", "UTF-8") + "=" + URLEncoder.encode(absText, "UTF-8");
					
                URL imgcopyurl = null;
                URLConnection imgcopyconn = null;
                try {
                    imgcopyurl = new URL(serverAddress + '/' + imageCopyPath);
                    imgcopyconn = imgcopyurl.openConnection();
                } catch (MalformedURLException e) {
                    setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
                    return;
                } catch (IOException e) {
                    setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
                    return;
                }

                String imgcopymessage;
                imgcopyconn.setDoOutput(true);
                // 30 * 60 * 1000 * 20 ms is 36,000,000 ms, or ten hours; the product still fits in
                // an int.
                imgcopyconn.setReadTimeout(30 * 60 * 1000 * 20);
                imgcopyconn.connect();
                OutputStreamWriter wr = new OutputStreamWriter(imgcopyconn.getOutputStream());
                wr.write(img);
                wr.flush();
                wr.close();
                BufferedReader rd = new BufferedReader(new InputStreamReader(imgcopyconn.getInputStream()));
                try {
                    while ((imgcopymessage = rd.readLine()) != null) {
                        // Each reply line is expected as "<name> <status>". "OK" adds a row for
                        // <name> in the current remote folder with its size and date and stops
                        // reading. "FAIL" shows an error and returns. Any other status is skipped,
                        // and a line with no space sends control to the outer catch, which only
                        // resets the cursor.
                        String[] list = imgcopymessage.split(" ");
                        if (list[1].compareTo("OK") == 0) {        //image copy ok
                            System.out.println("message ok: " + imgcopymessage);
                            DefaultTableModel tm = (DefaultTableModel) remoteJTable.getModel();
                            Object[] data = new Object[3];
                            File file = new File(remoteJTextField.getText()+'/'+list[0]);
                            data[0] = list[0];
                            data[1] = getFileSize(file);
                            data[2] = new Date(file.lastModified());
                            tm.addRow(data);
                            break;
                        } else if (list[1].compareTo("FAIL") == 0) {
                            System.out.println("message fail: " + imgcopymessage);
                            rd.close();
                            setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
                            JOptionPane.showOptionDialog(this, "Image Copy Failed.", "ERROR",
                                    JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
                                    null, buttons, "OK");
                            return;
                        }
                    }
                    rd.close();
                } catch (SocketTimeoutException e) {
                    System.out.println("Image copy Timeout Error");
                    rd.close();
                    setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
                    return;
                }
            } catch (Exception e) {
                setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
                return;
            }
            // Reached when the loop ends on an OK line or at the end of the stream, so the
            // completion dialog also appears when the script sent no status line at all.
            setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
            JOptionPane.showOptionDialog(this, "Image Copy Completed.", "Information",
                    JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
                    null, buttons, "OK");
            return;
        } else {
            // An empty burn list gives a warning, and no request is made.
            if (rownum == 0) {
                JOptionPane.showOptionDialog(this, "No data to record.", "Warning!",
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                        null, buttons, "OK");
                return;
            }
            try {
                URL url = null;
                URLConnection conn = null;
                try {
                    // A plain GET of the disc status resource (no output is set), read as UTF-8
                    // with a five-second timeout.
                    url = new URL(serverAddress + '/' + serverStatus11Path);
                    conn = url.openConnection();
                } catch (MalformedURLException e) {
                    // burnStart has not run yet on these paths, so with no burn flagged burnEnd
                    // returns at once.
                    burnEnd();
                    return;
                } catch (IOException e) {
                    burnEnd();
                    return;
                }

                String line;

                conn.setReadTimeout(5000);

                BufferedReader in = null;
                try {
                    in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    // Each status line is judged in turn. "no disc" asks for a disc. A line ending
                    // in ')' shows "Can't burn". A line ending in anything other than 's' is
                    // printed and ends the attempt. A line ending in 's' carries the free capacity
                    // and starts the size check.
                    while ((line = in.readLine()) != null) {
                        if (line.compareTo("no disc") == 0) {
                            JOptionPane.showOptionDialog(this, "Please insert a disc.", "Warning!",
                                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                                    null, buttons, "OK");
                            return;
                        } else {
                            long capa;
                            if (line.charAt(line.length() - 1) == ')') {
                                JOptionPane.showOptionDialog(this, "Can't burn.", "Warning!",
                                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                                        null, buttons, "OK");
                                return;
                            }
                            if (line.charAt(line.length() - 1) != 's') {
                                System.out.println(line);
                                return;
                            } else {
                                System.out.println("start burn.");
                                // Capacity parse: take the text from the first ':' up to the first
                                // 'K', then the digits after its last space, and multiply by 1024.
                                // For a line such as "free: 700000KBytes", temp is ": 700000", the
                                // number is 700000 and capa is 716,800,000 bytes. If there is a
                                // space between the number and 'K', the parsed text is empty and
                                // parseLong throws into the outer catch.
                                String temp = line.substring(line.indexOf(':'), line.indexOf('K'));
                                capa = Long.parseLong(temp.substring(temp.lastIndexOf(' ') + 1));
                                capa *= 1024;
                                System.out.println("capa " + Long.toString(capa));
                                // Builds a ':'-joined list of the server paths of every burn-list
                                // row. Rows whose parent path does not start with networkDriveAddr
                                // get null from changeSMBAddrToAbsAddr and are left out.
                                for (int i = 0; i < rownum; i++) {
                                    FileInfo fi = (FileInfo) dtm.getValueAt(i, 0);
                                    String parentPath;
                                    if ((parentPath = changeSMBAddrToAbsAddr(fi.getParentPath())) != null) {
                                        filename += parentPath + fi.getName() + ':';
                                    }
                                }
                                // Drops the trailing ':'. If every row was left out, filename is
                                // empty, substring(0, -1) throws, and the outer catch calls
                                // burnEnd.
                                filename = filename.substring(0, filename.length() - 1);

                                // ask the server for the total size of the files to burn
                                try {
                                    // Posted as files=<list>, URL-encoded, with the same ten-hour
                                    // read timeout as the image copy.
                                    String sizecheck = URLEncoder.encode("files", "UTF-8") + "=" + URLEncoder.encode(filename, "UTF-8");
                                    URL sizecheckurl = null;
                                    URLConnection sizecheckconn = null;
                                    try {
                                        sizecheckurl = new URL(serverAddress + '/' + serverSizeCheckPath);
                                        sizecheckconn = sizecheckurl.openConnection();
                                    } catch (MalformedURLException e) {
                                        burnEnd();
                                        return;
                                    } catch (IOException e) {
                                        burnEnd();
                                        return;
                                    }

                                    long filesize = 0;
                                    sizecheckconn.setDoOutput(true);

                                    sizecheckconn.setReadTimeout(30 * 60 * 1000 * 20);

                                    sizecheckconn.connect();
                                    OutputStreamWriter wr = new OutputStreamWriter(sizecheckconn.getOutputStream());
                                    wr.write(sizecheck);
                                    wr.flush();
                                    wr.close();
                                    BufferedReader rd = new BufferedReader(new InputStreamReader(sizecheckconn.getInputStream()));

                                    try {
                                        String filesizecheck;
                                        // Only the first reply line is read. It must begin with
                                        // "totalsize:", followed by the byte total, for example
                                        // "totalsize:716802000". With no line at all, filesize
                                        // stays 0 and the capacity check passes.
                                        if ((filesizecheck = rd.readLine()) != null) {

                                            if (filesizecheck.substring(0, 10).compareTo("totalsize:") != 0) {
                                                System.out.println("NewJPanel.burn Message Error");
                                                burnEnd();
                                                return;
                                            } else {
                                                filesize = Long.parseLong(filesizecheck.substring(10));
                                                System.out.println("totalsize:" + Long.toString(filesize));
                                            }
                                        }

                                        rd.close();

                                        // For filesize 716,802,000 and capa 716,800,000 the excess
                                        // is 2000 bytes, reported as "1 Kbytes over" after integer
                                        // division. Below 1024 the exact byte count is shown
                                        // instead.
                                        if (filesize > capa) {
                                            long oversize = filesize - capa;
                                            if (oversize < 1024) {
                                                JOptionPane.showOptionDialog(this, oversize + " bytes over.", "Warning!",
                                                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                                                        null, buttons, "OK");
                                                return;
                                            } else {
                                                oversize /= 1024;
                                                JOptionPane.showOptionDialog(this, oversize + " Kbytes over.", "Warning!",
                                                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                                                        null, buttons, "OK");
                                                return;
                                            }
                                        }

                                    } catch (SocketTimeoutException e) {
                                        System.out.println("NewJPanel.burn Timeout Error");
                                        burnEnd();
                                        rd.close();
                                        return;
                                    }

                                } catch (Exception e) {
                                    burnEnd();
                                    return;
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            } catch (Exception e) {
                burnEnd();
                return;
            }




            // Builds the burn request: a folder becomes "/<name>/=<server path>" and a file just
            // its server path, with entries joined by ':'. With parent "/Volumes/share/docs/",
            // file a.txt gives "/mnt/link/docs/a.txt" and folder pics gives
            // "/pics/=/mnt/link/docs/pics". isDirectory is checked on the client-side share path,
            // and rows outside networkDriveAddr are left out again.
            for (int i = 0; i < rownum; i++) {
                FileInfo fi = (FileInfo) dtm.getValueAt(i, 0);
                File nf = new File(fi.getParentPath() + fi.getName());
                String parentPath;
                if ((parentPath = changeSMBAddrToAbsAddr(fi.getParentPath())) != null) {
                    if (nf.isDirectory()) {
                        result += '/' + fi.getName() + "/=" + parentPath + fi.getName() + ':';
                    } else {
                        result += parentPath + fi.getName() + ':';
                    }
                }
            }
            result = result.substring(0, result.length() - 1);

            // Nothing is sent while a burn is flagged. Otherwise burnStart locks the UI before the
            // post, so the burn list cannot change while the request is in flight.
            if (isBurning) {
                return;
            }
            burnStart();

            try {
                String data = URLEncoder.encode("list", "UTF-8") + "=" + URLEncoder.encode(result, "UTF-8");
                URL url = null;
                URLConnection conn = null;

                try {
                    url = new URL(serverAddress + '/' + serverBurnPath);
                    conn = url.openConnection();
                } catch (MalformedURLException e) {
                    burnEnd();
                    return;
                } catch (IOException e) {
                    burnEnd();
                    return;
                }

                conn.setDoOutput(true);
                // Five-second read timeout for the burn reply.
                conn.setReadTimeout(5000);
                conn.connect();
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                wr.close();
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                try {
                    String line;
                    // Only the first line is checked, and anything other than "Message OK" ends
                    // the burn state. On success this method returns with the panel still locked;
                    // it does not call burnEnd on that path.
                    while ((line = rd.readLine()) != null) {
                        if (line.compareTo("Message OK") != 0) {
                            System.out.println("NewJPanel.burn Message Error");
                            burnEnd();
                            return;
                        }
                        break;

                    }
                } catch (SocketTimeoutException e) {
                    System.out.println("NewJPanel.burn Timeout Error");
                    burnEnd();
                    rd.close();
                    return;
                }
                rd.close();
            } catch (Exception e) {
                burnEnd();
                return;
            }
        }
    }

    /**
     * Enter in the path field: if the typed text names an existing folder, the remote view moves
     * there and is relisted; otherwise the field is reset to the current remote path. Typing
     * networkDriveAddr itself opens the share root listing read from the .share file.
     */
    private void remoteJTextFieldActionPerformed(ActionEvent evt) {
        JTextField jTF = (JTextField) evt.getSource();
        File nf = new File(jTF.getText());
        if (!nf.isDirectory()) {

            showRemotePath(1);
        } else {
            remoteFile = nf;
            showRemotePath(1);
            showOrderedFileAndDir(1);
        }

    }

    private void discJTableMouseMoved(MouseEvent evt) {
        // Passes moves to the listener taken from the burn list table in initComponents.
        tableMouseMotionListener[1].mouseMoved(evt);
    }

    private void discJTableMouseDragged(MouseEvent evt) {
        handleJTableMouseDragged(2, evt);

    }

    private void localJTableMousePressed(MouseEvent evt) {
        handleJTableMousePressed(3, evt);
    }

    private void localJTableMouseMoved(MouseEvent evt) {
        tableMouseMotionListener[2].mouseMoved(evt);
    }

    private void localJTableMouseDragged(MouseEvent evt) {
        handleJTableMouseDragged(3, evt);
    }

    /**
     * Rebuilds the right-hand controls for the tab just clicked: it enables or disables the
     * transfer and up buttons, refills the drive Choice, resets that tab's current folder and
     * relists its table. The Choice is cleared on every click, so the folder trail of the tab
     * being left is lost.
     */
    private void jTabbedPane1MouseClicked(MouseEvent evt) {
        // Turned off first; the Local and USB branches never turn it back on, so it stays disabled
        // on those tabs.
        jButton6.setEnabled(false);

        driveChoice.removeAll();
        driveChoice.setEnabled(true);

        if (jTabbedPane1.getSelectedIndex() == 0) {
            localUpJButton.setEnabled(false);
            discListJButton.setEnabled(true);
            uploadJButton.setEnabled(false);
            discDelJButton.setEnabled(true);

            driveChoice.setEnabled(false);
            driveChoice.addItem("Burning Space");
            jButton6.setText("Burn");
            // Burn is enabled only while no data disc has been listed. Once PrintDataList sets
            // dataindisc, this branch leaves Burn off.
            if (!dataindisc) {
                jButton6.setEnabled(true);
            }
        } else if (jTabbedPane1.getSelectedIndex() == 1) {
            localUpJButton.setEnabled(true);
            discListJButton.setEnabled(true);
            uploadJButton.setEnabled(true);
            discDelJButton.setEnabled(false);

            if (osName.startsWith("Windows")) {
                File[] lists = File.listRoots();
                // floppy drives (A:, B:) are listed after the other drives
                String[] tempDrive = new String[2];
                int j = 0;
                for (int i = 0; i < lists.length; i++) {
                    if (lists[i].getPath().substring(0, 1).compareTo("A") != 0
                            && lists[i].getPath().substring(0, 1).compareTo("B") != 0) {
                        driveChoice.addItem(lists[i].getPath());
                    } else {
                        tempDrive[j] = lists[i].getPath();
                        j++;
                    }
                }
                if (j > 0) {
                    for (int i = 0; i < j; i++) {
                        driveChoice.addItem(tempDrive[i]);
                    }
                }
            } else {
                driveChoice.addItem("/");
            }
            // The first Choice entry, meaning the first non-floppy root on Windows or "/"
            // elsewhere, becomes the local folder.
            localFile = new File(driveChoice.getSelectedItem());
            showOrderedFileAndDir(2);

        } else if (jTabbedPane1.getSelectedIndex() == 2) {
            localUpJButton.setEnabled(true);
            discListJButton.setEnabled(false);
            uploadJButton.setEnabled(true);
            discDelJButton.setEnabled(false);
            // The Disc and USB tabs always restart at their base folder under networkDriveAddr,
            // and the Choice holds only that path.
            dataDiscFile = new File(networkDriveAddr + dataDiscAddr);
            driveChoice.addItem(networkDriveAddr + dataDiscAddr);
            showOrderedFileAndDir(3);
            jButton6.setText("Image Copy");
            // Image Copy is enabled only after PrintDataList has marked a data disc as present.
            if (dataindisc) {
                jButton6.setEnabled(true);
            }
        } else if (jTabbedPane1.getSelectedIndex() == 3) {
            localUpJButton.setEnabled(true);
            discListJButton.setEnabled(true);
            uploadJButton.setEnabled(true);
            discDelJButton.setEnabled(true);
            usbFile = new File(networkDriveAddr + usbAddr);
            driveChoice.addItem(networkDriveAddr + usbAddr);
            showOrderedFileAndDir(4);
        }
    }

    private void dataDiscJTableMouseDragged(MouseEvent evt) {
        handleJTableMouseDragged(4, evt);
    }

    private void dataDiscJTableMouseMoved(MouseEvent evt) {

        tableMouseMotionListener[3].mouseMoved(evt);
    }

    private void dataDiscJTableMousePressed(MouseEvent evt) {
        handleJTableMousePressed(4, evt);
    }

    private void usbJTableMouseDragged(MouseEvent evt) {
        handleJTableMouseDragged(5, evt);
    }

    private void usbJTableMouseMoved(MouseEvent evt) {

        tableMouseMotionListener[4].mouseMoved(evt);
    }

    private void usbJTableMousePressed(MouseEvent evt) {
        handleJTableMousePressed(5, evt);
    }

    /**
     * Picking an entry trims the trail below it, then makes that entry the visible tab's current
     * folder and relists the table. On the Burning tab tableLoc stays 0, and showOrderedFileAndDir
     * ignores it.
     */
    private void driveChoiceItemStateChanged(ItemEvent evt) {

        String selectedItem = driveChoice.getSelectedItem();
        int itemLength = driveChoice.getItemCount();
        int i;
        int index = 0;
        // drop the sub-paths of the selected entry (or every path below a selected drive root)
        for (i = 0; i < itemLength; i++) {

            // An entry is removed when it is longer than the selection and starts with it, or,
            // when the selection is a drive root such as "C:\\", whenever it is longer than 3
            // characters. For items "C:\\work\\a", "C:\\work", "C:\\", picking "C:\\work" removes
            // only "C:\\work\\a". After each removal the scan restarts at index 0, and the loop
            // still runs once per original item.
            if ((driveChoice.getItem(index).length() > selectedItem.length()
                    && driveChoice.getItem(index).substring(0, selectedItem.length()).compareTo(selectedItem) == 0)
                    || (selectedItem.length() == 3 && selectedItem.substring(1, 3).compareTo(":\\") == 0 && driveChoice.getItem(index).length() > 3)) {

                System.out.println("driveChoice remove :" + driveChoice.getItem(index));
                driveChoice.remove(index);
                index = 0;
            } else {
                ++index;
            }



        }
        int tableLoc = 0;
        if (jTabbedPane1.getSelectedIndex() == 1) {
            localFile = new File(driveChoice.getSelectedItem());
            tableLoc = 2;
        } else if (jTabbedPane1.getSelectedIndex() == 2) {
            dataDiscFile = new File(driveChoice.getSelectedItem());
            tableLoc = 3;
        } else if (jTabbedPane1.getSelectedIndex() == 3) {
            usbFile = new File(driveChoice.getSelectedItem());
            tableLoc = 4;
        }
        showOrderedFileAndDir(tableLoc);

    }

    /**
     * Maps a client share path to the server path by swapping the networkDriveAddr prefix for
     * absoluteAddr and turning backslashes into slashes. With networkDriveAddr "/Volumes/share",
     * the input "/Volumes/share/docs/" gives "/mnt/link/docs/". It returns null when the path is
     * shorter than the prefix or does not start with it, and callers skip such entries.
     */
    public static String changeSMBAddrToAbsAddr(String smb) {
        if ((smb.length() < networkDriveAddr.length())
                || (smb.substring(0, networkDriveAddr.length()).compareTo(networkDriveAddr) != 0)) {
            return null;
        }
        return absoluteAddr + smb.substring(networkDriveAddr.length()).replace('\\', '/');

    }

    /**
     * Copies the selected rows of table snum into the current folder of table dnum. Both numbers
     * use the table numbering (1 remote, 3 local, 4 data disc, 5 USB). Any other number, including
     * 2 for the burn list, returns without copying.
     */
    private void transferItem(int snum, int dnum) {
        JTable tt = null;
        DefaultTableModel tm = null;
        File sFile, dFile;
        switch (snum) {
            case 1:
                tt = remoteJTable;
                sFile = remoteFile;
                break;
            case 3:
                tt = localJTable;
                sFile = localFile;
                break;
            case 4:
                tt = dataDiscJTable;
                sFile = dataDiscFile;
                break;
            case 5:
                tt = usbJTable;
                sFile = usbFile;
                break;
            default:
                return;
        }
        switch (dnum) {
            case 1:
                tm = (DefaultTableModel) remoteJTable.getModel();
                dFile = remoteFile;
                break;
            case 3:
                tm = (DefaultTableModel) localJTable.getModel();
                dFile = localFile;
                break;
            case 4:
                tm = (DefaultTableModel) dataDiscJTable.getModel();
                dFile = dataDiscFile;
                break;
            case 5:
                tm = (DefaultTableModel) usbJTable.getModel();
                dFile = usbFile;
                break;
            default:
                return;
        }

        // One FileInfo is reused to hold the source folder path and, in turn, each selected name.
        // Only the File objects built from it are passed on.
        FileInfo fi = new FileInfo();
        String parentPath;
        try {
            parentPath = sFile.getCanonicalPath();

            // Adds a separator unless the canonical folder path already ends in one, as a root
            // does, so joining it with a name gives exactly one separator.
            if (parentPath.charAt(parentPath.length() - 1) != File.separatorChar) {
                parentPath += File.separator;
            }
            fi.setParentPath(parentPath);
        } catch (IOException e) {
            return;
        }
        List<File> fileList = new LinkedList<File>();
        int[] arr = tt.getSelectedRows();
        for (int i = 0; i < arr.length; i++) {
            // Column 0 is cast to String, which holds for the four name tables accepted by the
            // switch above.
            fi.setName((String) tt.getValueAt(arr[i], 0));
            fileList.add(new File(fi.getParentPath() + fi.getName()));
        }


        // The transfer window gets the destination folder, an iterator over the source files and
        // the destination table's model.
        transferFrame.copyFileList(dFile, fileList.listIterator(), false, 0, tm);

    }

    /**
     * Removes the selected rows of table s from its model. The indexes are sorted ascending and
     * removed from the highest down, so each removal leaves the smaller indexes valid. For
     * example, selected rows 1, 4, 2 become 1, 2, 4 and are removed as 4, then 2, then 1. View
     * indexes are used directly as model indexes.
     */
    private void deleteTableItem(int s) {
        DefaultTableModel dtm = null;
        JTable jt = null;
        int[] arr = new int[0];

        switch (s) {
            case 1:
                jt = remoteJTable;
                break;
            case 2:
                jt = discJTable;
                break;
	    case 3:
                jt = localJTable;
                break;
            case 4:
                jt = dataDiscJTable;
                break;
            case 5:
                jt = usbJTable;
                break;
        }
        arr = jt.getSelectedRows();
        dtm = (DefaultTableModel) jt.getModel();

        int[] modelArr = new int[arr.length];
        for (int i = 0; i < arr.length; i++) {
            modelArr[i] = arr[arr.length - i - 1];
        }

        Arrays.sort(modelArr);

        for (int i = 0; i < modelArr.length; i++) {
            dtm.removeRow(modelArr[modelArr.length - i - 1]);
        }
    }
    // last click time and selected row per table, for double-click detection
    private long[] oldClickTime = {0, 0, 0, 0, 0};
    /**
     * Each table starts at -2, so its first press can never match: selectedIndex is always -1 or a
     * real row.
     */
    private int[] oldSelectedIndex = {-2, -2, -2, -2, -2};
    /**
     * The longest gap, in milliseconds, between two presses that still counts as a double-click.
     */
    private final long CLICK_SLICE = 300;

    /**
     * Detects double-clicks itself from successive presses, per table. A double-click on a folder
     * opens it in that table and pushes its path onto the drive Choice trail. A double-click on a
     * file passes the file's path to CMDExec.exec. The burn list (table 2) is ignored.
     */
    private void handleJTableMousePressed(int tableNum, MouseEvent evt) {
        JTable jt = null;
        switch (tableNum) {
            case 1:
                jt = remoteJTable;
                break;
            case 2:
                return;
            case 3:
                jt = localJTable;
                break;
            case 4:
                jt = dataDiscJTable;
                break;
            case 5:
                jt = usbJTable;
                break;
        }

        long currentClickTime = System.currentTimeMillis();
        int[] selectedArr = jt.getSelectedRows();
        int selectedIndex;
        if (selectedArr.length == 1) {
            selectedIndex = selectedArr[0];
        } else {
            selectedIndex = -1;
        }
        int mouseHeight = evt.getY();
        // Height in pixels of the rows area; presses below the last row are not double-clicks.
        // With 10 rows of height 16 and 1 px spacing the bound is 170, so a press at y = 200 does
        // not count.
        int mouseBounded = jt.getRowCount() * (jt.getRowHeight() + jt.getIntercellSpacing().height);

        // A double-click needs all four conditions: the press comes within 300 ms of the previous
        // press on this table, exactly one row is selected, that row was also the one selected
        // last time, and the press falls inside the rows area.
        boolean doubleClick = currentClickTime - oldClickTime[tableNum - 1] <= CLICK_SLICE
                && selectedIndex != -1
                && selectedIndex == oldSelectedIndex[tableNum - 1]
                && mouseHeight <= mouseBounded;

        // The time and row are saved for every press, so a third quick press on the same row
        // counts as a double-click again.
        oldSelectedIndex[tableNum - 1] = selectedIndex;
        oldClickTime[tableNum - 1] = currentClickTime;
        if (doubleClick) {
            String child, tempName;
            int backupPos = driveChoice.getSelectedIndex();
            System.out.println("selectedItem1 :" + backupPos);

            if (tableNum == 3) {

                try {
                    child = localFile.getCanonicalPath();
                } catch (IOException exc) {
                    return;
                }
                tempName = (String) jt.getValueAt(selectedIndex, 0);
                child += File.separator + tempName;
                File chFile = new File(child);
                if (chFile.isDirectory()) {
                    localFile = chFile;
                } else {
                    try {
                        // For a file, localFile does not change, and the listing below is
                        // refreshed for the same folder.
                        CMDExec.exec(chFile.getCanonicalPath());
                    } catch (IOException ex) {
                        return;
                    }
                }

                showLocalPath();

                // Inserted at the current Choice position, pushing the old entry down. The
                // select(backupPos) at the end then shows the new entry, and
                // localUpJButtonActionPerformed removes it again to step back.
                try {
                    // リストの前に挿入
                    driveChoice.insert(localFile.getCanonicalPath(), backupPos);
                } catch (IOException ex) {
                }
                showOrderedFileAndDir(2);
            } else {
                int loc;
                if (tableNum == 1) {
                    loc = 1;
                    try {
                        // At the share root the child path is built from the raw path, matching
                        // showOrderedFileAndDir, which also avoids getCanonicalPath there.
                        if (remoteFile.getPath().compareTo(networkDriveAddr) == 0) {
                            child = remoteFile.getPath();
                        } else {
                            child = remoteFile.getCanonicalPath();
                        }
                    } catch (IOException exc) {
                        return;
                    }
                } else if (tableNum == 4) {
                    loc = 3;
                    try {
                        child = dataDiscFile.getCanonicalPath();
                    } catch (IOException exc) {
                        return;
                    }
                } else if (tableNum == 5) {
                    loc = 4;
                    try {
                        child = usbFile.getCanonicalPath();
                    } catch (IOException exc) {
                        return;
                    }
                } else {
                    return;
                }
                tempName = (String) jt.getValueAt(selectedIndex, 0);
                child += File.separator + tempName;
                File chFile = new File(child);

                if (chFile.isDirectory()) {
                    if (tableNum == 1) {

                        remoteFile = chFile;
                    } else if (tableNum == 4) {
                        dataDiscFile = chFile;
                    } else if (tableNum == 5) {
                        usbFile = chFile;
                    }
                } else {

                    try {
                        CMDExec.exec(chFile.getCanonicalPath());
                    } catch (IOException ex) {
                        return;
                    }
                }

                // Only loc 1 has a path field, so for the data disc and USB tables this call
                // changes nothing.
                showRemotePath(loc);

                // Data disc and USB folders are inserted at position 0 rather than at the current
                // position; a remote double-click leaves the Choice's entries unchanged.
                if (tableNum == 4) {
                    try {
                        driveChoice.insert(dataDiscFile.getCanonicalPath(), 0);
                    } catch (IOException ex) {
                    }
                } else if (tableNum == 5) {
                    try {
                        driveChoice.insert(usbFile.getCanonicalPath(), 0);
                    } catch (IOException ex) {
                    }
                }
                showOrderedFileAndDir(loc);
            }
            driveChoice.select(backupPos);
        }
    }

    /**
     * Starts a COPY drag through the table's own transfer handler. The burn list (table 2) has no
     * case, so dragging from it starts nothing here.
     */
    private void handleJTableMouseDragged(int tableNum, MouseEvent evt) {
        switch (tableNum) {
            case 1:
                remoteJTable.getTransferHandler().exportAsDrag(remoteJTable, evt, TransferHandler.COPY);
                break;
            case 3:
                localJTable.getTransferHandler().exportAsDrag(localJTable, evt, TransferHandler.COPY);
                break;
            case 4:
                dataDiscJTable.getTransferHandler().exportAsDrag(dataDiscJTable, evt, TransferHandler.COPY);
                break;
            case 5:
                usbJTable.getTransferHandler().exportAsDrag(usbJTable, evt, TransferHandler.COPY);
                break;
        }
    }

    /**
     * Returns -1 for a folder and the byte length for anything else; that value fills the size
     * column.
     */
    public static long getFileSize(File f) {
        if (f.isDirectory()) {
            return -1;
        } else {
            return f.length();
        }
    }

    private void showLocalPath() {

    }

    /**
     * Only the remote view has a path field, so every other loc is ignored.
     */
    private void showRemotePath(int loc) {
        if (loc == 1) {
            remoteJTextField.setText(remoteFile.getPath());
        }
    }

    /**
     * Refills the table for list location loc (1 remote, 2 local, 3 data disc, 4 USB) from that
     * view's current folder: first the folders, then the files, each row holding the name, size
     * and last-modified date. Any other loc returns without changes.
     */
    private void showOrderedFileAndDir(int loc) {
        File tempFile = null;
        String[] list = null;
        DefaultTableModel tm;
        if (loc == 1) {
            tempFile = remoteFile;
            tm = (DefaultTableModel) remoteJTable.getModel();
        } else if (loc == 2) {
            tempFile = localFile;
            tm = (DefaultTableModel) localJTable.getModel();
        } else if (loc == 3) {
            tempFile = dataDiscFile;
            tm = (DefaultTableModel) dataDiscJTable.getModel();
        } else if (loc == 4) {
            tempFile = usbFile;
            tm = (DefaultTableModel) usbJTable.getModel();
        } else {
            return;
        }

        // at the share root the entries come from the user's .share list on the server
        if (loc == 1 && remoteFile.getPath().compareTo(networkDriveAddr) == 0) {
            URL url = null;
            URLConnection conn = null;
            try {
                // The list comes from serverAddress + userSharePath + "/" + userId + ".share".
                // Each line read replaces list with its space-separated words, so the rows come
                // from the last line. If opening or reading fails, the method returns before the
                // table is cleared, and the old rows stay.
                url = new URL(serverAddress + userSharePath + '/' + userId + ".share");
                System.out.println("url => " + url);
                conn = url.openConnection();
            } catch (IOException e) {
                return;
            }
            BufferedReader in = null;
            String line;
            conn.setReadTimeout(5000);
            try {
                in = new BufferedReader(
                        new InputStreamReader(
                        conn.getInputStream(), "UTF-8"));
                while ((line = in.readLine()) != null) {
                    System.out.println("line => " + line);
                    list = line.split(" ");
                }
            } catch (IOException ex) {
                return;
            }
        } else {
            // File.list returns null for a missing or unreadable folder; fileNum then stays 0, and
            // the cleared table stays empty.
            list = tempFile.list();
        }

        int rowNum;

        rowNum = tm.getRowCount();

        // Rows are removed from the end so that each index passed to removeRow stays valid.
        for (int i = rowNum - 1; i >= 0; --i) {
            tm.removeRow(i);
        }

        int fileNum = 0;
        File temp;
        int i = 0;
        if (list != null) {
            fileNum = list.length;
        }

        // directories first (skipping duplicate names), then files
        String backup = null;
        boolean dup = false;
        while (i < fileNum) {
            backup = list[i];
            // Each name is compared with all earlier names, so a name repeated in the .share list
            // appears once among the folders. Only this folder pass makes the check.
            for (int j = 0; j < i; j++) {
                if (backup.compareTo(list[j]) == 0) {
                    dup = true;
                    break;
                }
            }
            if (dup) {
                ++i;
                dup = false;
                continue;
            }

            try {
                // At the share root the path is joined without getCanonicalPath; a
                // canonicalisation error skips just that entry.
                if (loc == 1 && remoteFile.getPath().compareTo(networkDriveAddr) == 0) {
                    temp = new File(tempFile.getPath() + File.separator + list[i]);
                } else {
                    temp = new File(tempFile.getCanonicalPath() + File.separator + list[i]);
                }
            } catch (IOException exc) {
                ++i;
                continue;
            }
            if (temp.isDirectory()) {
                tm.addRow(new Object[]{list[i], getFileSize(temp), new Date(temp.lastModified())});
                ++i;
                continue;
            } else {
                ++i;
            }
        }
        i = 0;
        // Second pass over the same names, adding only non-folders, so all files follow all
        // folders.
        while (i < fileNum) {

            try {
                if (loc == 1 && remoteFile.getPath().compareTo(networkDriveAddr) == 0) {
                    temp = new File(tempFile.getPath() + File.separator + list[i]);
                } else {
                    temp = new File(tempFile.getCanonicalPath() + File.separator + list[i]);
                }
            } catch (IOException exc) {
                ++i;
                continue;
            }
            if (temp.isDirectory()) {
                ++i;
                continue;
            } else {
                tm.addRow(new Object[]{list[i], getFileSize(temp), new Date(temp.lastModified())});
                ++i;
            }
        }
    }

    /**
     * Clears the data disc table and resets the Choice to the disc base folder, but only while the
     * Disc tab is showing. It leaves dataindisc as it is.
     */
    public void ClearDataDiscList() {
        if (jTabbedPane1.getSelectedIndex()
                == 2) {
            DefaultTableModel tm = (DefaultTableModel) dataDiscJTable.getModel();
            int rowNum;
            rowNum = tm.getRowCount();
            for (int i = rowNum - 1; i >= 0; --i) {
                tm.removeRow(i);
            }
            driveChoice.removeAll();
            driveChoice.addItem(networkDriveAddr + dataDiscAddr);
        }
    }

    /**
     * Relists the data disc base folder, marks a data disc as present and enables Image Copy, but
     * only while the Disc tab is showing. Once dataindisc is set, a later click on the Burning tab
     * leaves Burn disabled.
     */
    public void PrintDataList() {
        if (jTabbedPane1.getSelectedIndex()
                == 2) {
            dataDiscFile = new File(networkDriveAddr + dataDiscAddr);
            showOrderedFileAndDir(3);
            dataindisc = true;
            jButton6.setEnabled(true);
        }
    }
    // network addr
    public static String absoluteAddr = "/mnt/link";       // Data Share Root Folder
    /**
     * Client-side prefix of every share path. changeSMBAddrToAbsAddr and the image-copy path
     * replace it with absoluteAddr, and the login constructor overwrites it with the UNC path or
     * the mount point.
     */
    public static String networkDriveAddr = "\\\\10.178.242.212";        	// net use address
    /**
     * This and the next two suffixes are set by preInitComponents from the OS name and appended to
     * networkDriveAddr.
     */
    public static String shareDiscAddr = null;
    public static String dataDiscAddr = null;
    public static String usbAddr = null;
    // Server addr
    public static String serverAddress = "http://10.178.242.212";       // http address
    /**
     * Script paths are relative to serverAddress; the request code puts a '/' between them, except
     * userSharePath, which is appended directly.
     */
    public static String serverBurnPath = "system/task10.php";	// burn doc
    public static String serverAbortPath = "system/task11.php";
    public static String serverSizeCheckPath = "system/sizecheck.php";	// size check doc
    public static String imageCopyPath = "system/imgcopy.php";	// image copy doc
    public static String serversizefilePath = "system/info/sizefiles";
    public static String burnTempAddr = "\\temp\\";
    public static String serverStatus11Path = "/run/status11";
    public static String userSharePath = "/run";	// location of <userId>.share
    public static String shareDirPath = "system/sharedir.php";	// share dir doc
    /**
     * Set by the login constructor and sent as uid to the share-dir script. It also names the
     * .share file read for the share root listing.
     */
    public static String userId = null;
    /**
     * Read once when the class loads; every OS test in the class checks whether it starts with
     * "Windows".
     */
    public static String osName = System.getProperty("os.name");
    /**
     * Static, so one burn in progress locks burnStart for every panel in the JVM.
     */
    public static boolean isBurning = false;
    /**
     * Passed as the options array of every showOptionDialog, so each dialog shows a single OK
     * button.
     */
    private String[] buttons = {"OK"};
    private JScrollPane dataDiscJScrollPane;
    /**
     * True once PrintDataList has listed a data disc; it decides whether the action button is
     * enabled on the Burning and Disc tabs.
     */
    public boolean dataindisc;
    private JTable dataDiscJTable;
    private JButton discDelJButton;
    private JScrollPane discJScrollPane;
    private JTable discJTable;
    private JButton discListJButton;
    private Choice driveChoice;
    private JButton jButton6;
    private JList jList1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane4;
    private JTabbedPane jTabbedPane1;
    private JTextArea jTextArea1;
    private JScrollPane localJScrollPane;
    private JTable localJTable;
    private JButton localUpJButton;
    private JScrollPane remoteJScrollPane;
    private JTable remoteJTable;
    private JTextField remoteJTextField;
    private JButton remoteUpJButton;
    private JButton uploadJButton;
    private JScrollPane usbJScrollPane;
    private JTable usbJTable;
    public boolean usbTabAttached;
    public boolean usbRemoteAttached;
    /**
     * The progress window opened by burnStart; burnEnd disposes it and sets the field back to
     * null.
     */
    public BurnProgressJFrame bpf;
    /**
     * Current folder of each view. jTabbedPane1MouseClicked, the up buttons, double-clicks and the
     * Choice change them, and showOrderedFileAndDir reads them.
     */
    public static File localFile;
    public static File remoteFile;
    public static File dataDiscFile;
    public static File usbFile;
    /**
     * Slots hold the motion listeners removed from the tables in initComponents: 0 remote, 1 burn
     * list, 2 local, 3 data disc, 4 USB. Each table's mouseMoved handler forwards to its slot.
     */
    MouseMotionListener[] tableMouseMotionListener = new MouseMotionListener[5];
}

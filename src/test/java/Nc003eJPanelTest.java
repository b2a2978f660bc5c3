import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The burner panel, created as Nc003eJApplet creates it, against the device stand-in:
 * its start, browsing, copying, the burn list, the burn, the drive status and Image Copy,
 * and the error paths they rest on.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(120)
class Nc003eJPanelTest {
    static final String ROOT = "/Volumes/share";
    static final int BURNING = 0, LOCAL = 1, DISC = 2, USB = 3;
    static File share = Device.SHARE;
    static File cdrom = new File(share, "cdrom");
    static Nc003eJPanel panel;

    @BeforeAll
    static void startPanel() throws Exception {
        for (File old : share.exists() ? share.listFiles() : new File[0]) {
            delete(old);        // the share itself stays: it is mounted
        }
        new File(share, "public/docs").mkdirs();
        new File(share, "photos").mkdirs();
        new File(share, "usb").mkdirs();
        Files.writeString(new File(share, "public/readme.txt").toPath(), "hello");
        Files.writeString(new File(share, "public/docs/a.txt").toPath(), "a");
        Files.writeString(new File(share, "usb/stick.txt").toPath(), "stick");
        final int port = Device.start();
        CMDExec.exec("while mountpoint -q " + ROOT + "; do umount " + ROOT + "; done");   // the start mounts it
        panel = Device.edt(() -> {
            Nc003eJPanel p = new Nc003eJPanel("127.0.0.1:" + port, "guest", "guest 1");
            JFrame frame = new JFrame("Nc003eJApplet");
            frame.getContentPane().add(p);
            frame.pack();
            frame.setVisible(true);
            return p;
        });
    }

    @BeforeEach
    void noDiscAndEmptyLists() throws Exception {
        delete(cdrom);
        clickTab(BURNING);
        Device.waitFor("the drive status to follow", () -> !panel.dataindisc && !Nc003eJPanel.isBurning);
        Device.edt(() -> {
            table("discJTable").selectAll();
            button("discDelJButton").doClick();
            return null;
        });
    }

    @Test
    @Order(1)
    void startListsTheUsersShareFolders() throws Exception {
        assertEquals(ROOT, Device.edt(() -> text("remoteJTextField").getText()));
        assertEquals(Arrays.asList("photos", "public"), names("remoteJTable"));
        assertTrue(new File(ROOT, "public/readme.txt").isFile(), "the share is mounted");
        Device.waitFor("the status timer", () -> Device.<JTextArea>get(panel, "jTextArea1").getText().equals("no disc"));

        // a user id that the device refuses (MSG FAIL): the panel is built all the same, no share listed
        Nc003eJPanel refused = Device.edt(() -> new Nc003eJPanel(Nc003eJPanel.serverAddress.substring("http://".length()), "", "guest"));
        refused.timer.cancel();
        Nc003eJPanel.userId = "guest";
        JTable remote = Device.get(refused, "remoteJTable");
        assertTrue(refused.isAncestorOf(remote));
        assertEquals(0, remote.getRowCount());
        Device.edt(() -> {
            mouse(remote, remote.getBounds(), MouseEvent.MOUSE_MOVED, 0);
            return null;
        });
    }

    @Test
    void browseTheShare() throws Exception {
        showShare(ROOT);
        doubleClick("remoteJTable", "public");
        assertEquals(ROOT + "/public", Device.edt(() -> text("remoteJTextField").getText()));
        assertEquals(Arrays.asList("docs", "readme.txt"), names("remoteJTable"));
        showShare(ROOT + "/public/readme.txt");      // no folder: ignored
        assertEquals(ROOT + "/public", Device.edt(() -> text("remoteJTextField").getText()));
        assertEquals(Arrays.asList("docs", "readme.txt"), names("remoteJTable"));
        showShare(ROOT + "/public/docs");
        assertEquals(Arrays.asList("a.txt"), names("remoteJTable"));
        click("remoteUpJButton");
        click("remoteUpJButton");
        assertEquals(Arrays.asList("photos", "public"), names("remoteJTable"));
        click("remoteUpJButton");                     // at the share root it stays there
        assertEquals(ROOT, Device.edt(() -> text("remoteJTextField").getText()));
        assertEquals(Arrays.asList("photos", "public"), names("remoteJTable"));
    }

    @Test
    void browseLocalFiles(@TempDir File dir) throws Exception {
        new File(dir, "inner").mkdir();
        File opened = new File(dir, "opened");
        File script = new File(dir, "open.sh");
        Files.writeString(script.toPath(), "#!/bin/sh\ntouch " + opened + "\n");
        script.setExecutable(true);
        showLocal(dir);
        assertEquals(Arrays.asList("inner", "open.sh"), names("localJTable"));
        doubleClick("localJTable", "open.sh");
        assertTrue(opened.exists(), "double-clicking a file opens it");
        click("localUpJButton");
        assertTrue(names("localJTable").contains(dir.getName()));
        Device.edt(() -> {      // drive choice: back to the root
            Choice choice = Device.get(panel, "driveChoice");
            choice.select("/");
            choice.dispatchEvent(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, "/", ItemEvent.SELECTED));
            return null;
        });
        assertEquals(new File("/"), Nc003eJPanel.localFile);
        assertTrue(names("localJTable").contains("tmp"));
    }

    @Test
    void browseTheDiscAndUsbFolders() throws Exception {
        new File(cdrom, "sub").mkdirs();
        Files.writeString(new File(cdrom, "sub/b.txt").toPath(), "b");
        clickTab(DISC);
        Device.waitFor("the data disc to list itself", () -> panel.dataindisc);
        assertEquals(Arrays.asList("sub"), names("dataDiscJTable"));
        doubleClick("dataDiscJTable", "sub");
        assertEquals(Arrays.asList("b.txt"), names("dataDiscJTable"));
        click("localUpJButton");
        click("localUpJButton");                      // at the disc's top it stays there
        assertEquals(Arrays.asList("sub"), names("dataDiscJTable"));
        clickTab(USB);
        assertEquals(Arrays.asList("stick.txt"), names("usbJTable"));
    }

    @Test
    void copyWithTheUploadAndListButtons(@TempDir File dir) throws Exception {
        new File(dir, "folder/deep").mkdirs();
        Files.writeString(new File(dir, "folder/deep/inner.txt").toPath(), "inner");
        Files.writeString(new File(dir, "f.txt").toPath(), "f");
        showShare(ROOT + "/photos");
        showLocal(dir);
        select("localJTable", "folder", "f.txt");
        click("uploadJButton");
        Device.waitFor("the upload", () -> names("remoteJTable").containsAll(List.of("folder", "f.txt")));
        assertEquals("inner", Files.readString(new File(share, "photos/folder/deep/inner.txt").toPath()));

        showShare(ROOT + "/public");
        select("remoteJTable", "readme.txt");
        click("discListJButton");
        Device.waitFor("the copy to the local folder", () -> names("localJTable").contains("readme.txt"));
        assertEquals("hello", Files.readString(new File(dir, "readme.txt").toPath()));
    }

    @Test
    void copyByDragAndDrop(@TempDir File dir) throws Exception {
        Files.writeString(new File(dir, "g.txt").toPath(), "g");
        File outside = new File(dir, "elsewhere/dropped.txt");
        outside.getParentFile().mkdir();
        Files.writeString(outside.toPath(), "dropped");
        showShare(ROOT + "/photos");
        showLocal(dir);
        select("localJTable", "g.txt");
        JTable local = table("localJTable");
        JTable remote = table("remoteJTable");
        TableTransferHandler from = (TableTransferHandler) local.getTransferHandler();
        TableTransferHandler to = (TableTransferHandler) remote.getTransferHandler();
        Transferable dragged = Device.edt(() -> from.createTransferable(local));
        DataFlavor[] flavors = dragged.getTransferDataFlavors();
        assertFalse(from.canImport(local, flavors), "a table does not drop on itself");
        assertTrue(Device.edt(() -> to.importData(remote, dragged)));
        from.exportDone(local, dragged, TransferHandler.COPY);
        Transferable fromOutside = new FileListTransferable(List.of(outside), DataFlavor.javaFileListFlavor);
        assertTrue(Device.edt(() -> to.importData(remote, fromOutside)));
        Device.waitFor("the drops", () -> names("remoteJTable").containsAll(List.of("g.txt", outside.getName())));
        assertTrue(new File(share, "photos/g.txt").isFile() && new File(share, "photos/" + outside.getName()).isFile());
    }

    @Test
    void burnListAddAndRemove() throws Exception {
        showShare(ROOT + "/public");
        select("remoteJTable", "docs", "readme.txt");
        click("discListJButton");
        click("discListJButton");                     // listed once only
        assertEquals(Arrays.asList("docs", "readme.txt"), names("discJTable"));
        Device.edt(() -> {
            table("discJTable").setRowSelectionInterval(0, 0);
            button("discDelJButton").doClick();
            return null;
        });
        assertEquals(Arrays.asList("readme.txt"), names("discJTable"));

        clickTab(USB);
        click("discListJButton");
        assertEquals(Arrays.asList("stick.txt", "docs", "readme.txt"), names("usbJTable"));
        select("usbJTable", "docs", "readme.txt");
        click("discDelJButton");
        assertEquals(Arrays.asList("stick.txt"), names("usbJTable"));
    }

    @Test
    void burnWritesTheListToTheDisc() throws Exception {
        cdrom.mkdir();                                // a blank disc
        addToBurnList(ROOT + "/public", "docs", "readme.txt");
        click("jButton6");
        assertTrue(Nc003eJPanel.isBurning);
        assertTrue(panel.bpf.isShowing(), "the progress window shows");
        Device.waitFor("the burn to end", () -> !Nc003eJPanel.isBurning);
        assertEquals("hello", Files.readString(new File(cdrom, "readme.txt").toPath()));
        assertEquals("a", Files.readString(new File(cdrom, "docs/a.txt").toPath()));
        for (String name : new String[]{"remoteJTable", "localJTable", "discJTable", "dataDiscJTable", "usbJTable"}) {
            assertTrue(table(name).isEnabled(), name + " enabled again");
        }
    }

    @Test
    void abortStopsTheBurn() throws Exception {
        cdrom.mkdir();
        try (RandomAccessFile big = new RandomAccessFile(new File(share, "public/big.iso"), "rw")) {
            big.setLength(64L << 20);                 // a minute's burn at DVD 1x
        }
        addToBurnList(ROOT + "/public", "big.iso");
        click("jButton6");
        Device.waitFor("the burn to start", () -> Device.<JTextArea>get(panel, "jTextArea1").getText().startsWith("burning"));
        Device.edt(() -> {
            for (Component c : panel.bpf.getContentPane().getComponents()) {
                if (c instanceof JButton && ((JButton) c).getText().equals("Abort")) {
                    ((JButton) c).doClick();
                }
            }
            return null;
        });
        assertFalse(Nc003eJPanel.isBurning);
        assertEquals(null, panel.bpf);
        assertEquals(0, cdrom.list().length, "the disc is blank again");
        Device.waitFor("a blank disc", () -> Device.<JTextArea>get(panel, "jTextArea1").getText().endsWith("Kbytes"));
        new File(share, "public/big.iso").delete();
    }

    @Test
    void burnRefusals() throws Exception {
        JButton burn = button("jButton6");
        assertEquals("No data to record.", Device.answer(burn::doClick));
        addToBurnList(ROOT + "/public", "readme.txt");
        assertEquals("Please insert a disc.", Device.answer(burn::doClick));
        cdrom.mkdir();
        Files.writeString(new File(cdrom, "old.txt").toPath(), "old");
        assertEquals("Can't burn.", Device.answer(burn::doClick));
        new File(cdrom, "old.txt").delete();
        try (RandomAccessFile huge = new RandomAccessFile(new File(share, "public/huge.iso"), "rw")) {
            huge.setLength(5L << 30);                 // sparse: over the 4590208 Kbytes of a blank DVD-R
        }
        addToBurnList(ROOT + "/public", "huge.iso");
        String over = Device.answer(burn::doClick);
        assertEquals((5L * 1024 * 1024 - 4590208) + " Kbytes over.", over);
        assertFalse(Nc003eJPanel.isBurning);
        new File(share, "public/huge.iso").delete();
    }

    @Test
    void driveStatusFollowsTheDisc() throws Exception {
        clickTab(DISC);
        Device.waitFor("no disc", () -> Device.<JTextArea>get(panel, "jTextArea1").getText().equals("no disc"));
        new File(cdrom, "data").mkdirs();
        Files.writeString(new File(cdrom, "x.txt").toPath(), "x");
        Device.waitFor("the data disc to list itself", () -> panel.dataindisc);
        assertEquals(Arrays.asList("data", "x.txt"), names("dataDiscJTable"));
        assertEquals("DVD-R: 1Kbytes (data)", Device.edt(() -> Device.<JTextArea>get(panel, "jTextArea1").getText()));
        assertTrue(Device.edt(() -> button("jButton6").isEnabled() && button("jButton6").getText().equals("Image Copy")));
        delete(cdrom);
        Device.waitFor("the disc to be taken out", () -> !panel.dataindisc);
        assertEquals(List.of(), names("dataDiscJTable"));
    }

    @Test
    void imageCopyWritesTheDiscIntoTheShareFolderShown() throws Exception {
        cdrom.mkdir();
        Files.writeString(new File(cdrom, "x.txt").toPath(), "x");
        showShare(ROOT + "/photos");
        clickTab(DISC);
        Device.waitFor("the data disc", () -> panel.dataindisc);
        JButton burn = button("jButton6");
        assertEquals("Image Copy Completed.", Device.answer(burn::doClick));
        List<String> listed = names("remoteJTable");
        String image = listed.get(listed.size() - 1);
        assertTrue(image.endsWith(".zip"), image);
        try (ZipFile zip = new ZipFile(new File(share, "photos/" + image))) {
            assertNotEquals(null, zip.getEntry("x.txt"));
        }
        new File(cdrom, "x.txt").delete();            // a blank disc: no image
        assertEquals("Image Copy Failed.", Device.answer(burn::doClick));
    }

    // --- the panel's parts, reached as a user reaches them ---

    static JTable table(String name) throws Exception {
        return Device.get(panel, name);
    }

    static JButton button(String name) throws Exception {
        return Device.get(panel, name);
    }

    static JTextField text(String name) throws Exception {
        return Device.get(panel, name);
    }

    static void click(String buttonName) throws Exception {
        Device.edt(() -> {
            button(buttonName).doClick();
            return null;
        });
    }

    static List<String> names(String tableName) throws Exception {
        return Device.edt(() -> {
            JTable t = table(tableName);
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < t.getRowCount(); i++) {
                Object v = t.getValueAt(i, 0);
                names.add(v instanceof FileInfo ? ((FileInfo) v).getName() : (String) v);
            }
            return names;
        });
    }

    static void select(String tableName, String... names) throws Exception {
        Device.edt(() -> {
            JTable t = table(tableName);
            List<String> listed = names(tableName);
            t.clearSelection();
            for (int i = 0; i < listed.size(); i++) {
                if (Arrays.asList(names).contains(listed.get(i))) {
                    t.addRowSelectionInterval(i, i);
                }
            }
            return null;
        });
    }

    static void clickTab(int index) throws Exception {
        Device.edt(() -> {
            JTabbedPane tabs = Device.get(panel, "jTabbedPane1");
            Rectangle r = tabs.getUI().getTabBounds(tabs, index);
            mouse(tabs, r, MouseEvent.MOUSE_PRESSED, 1);
            mouse(tabs, r, MouseEvent.MOUSE_RELEASED, 1);
            mouse(tabs, r, MouseEvent.MOUSE_CLICKED, 1);
            return null;
        });
    }

    static void doubleClick(String tableName, String name) throws Exception {
        Device.edt(() -> {
            JTable t = table(tableName);
            Rectangle r = t.getCellRect(names(tableName).indexOf(name), 0, true);
            for (int count = 1; count <= 2; count++) {
                mouse(t, r, MouseEvent.MOUSE_PRESSED, count);
                mouse(t, r, MouseEvent.MOUSE_RELEASED, count);
            }
            return null;
        });
    }

    static void mouse(JComponent c, Rectangle r, int id, int count) {
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                r.x + r.width / 2, r.y + r.height / 2, count, false, MouseEvent.BUTTON1));
    }

    /** Types the path into the share's path field and presses Enter. */
    static void showShare(String path) throws Exception {
        Device.edt(() -> {
            text("remoteJTextField").setText(path);
            text("remoteJTextField").postActionEvent();
            return null;
        });
    }

    /** Local tab, then double-clicks down from the root to dir. */
    static void showLocal(File dir) throws Exception {
        clickTab(LOCAL);
        for (String name : dir.getCanonicalPath().substring(1).split("/")) {
            doubleClick("localJTable", name);
        }
    }

    static void addToBurnList(String folder, String... names) throws Exception {
        clickTab(BURNING);
        showShare(folder);
        select("remoteJTable", names);
        click("discListJButton");
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}

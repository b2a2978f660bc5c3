import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * The copy window: copies files between the panel's folders off the event thread,
 * showing which file it copies, then lists the copied entries in the destination table.
 */
public class FileListTransferJFrame extends JFrame {
    private JLabel fileJLabel = new JLabel(" ");

    public FileListTransferJFrame() {
        super("Copy");
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        fileJLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        getContentPane().add(fileJLabel, BorderLayout.CENTER);
        getContentPane().add(bar, BorderLayout.SOUTH);
        setSize(400, 100);
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    }

    /**
     * Copies each file, folders with their contents, into dest; then lists each copied entry
     * in model (inserted at index when insert, else appended), a name already listed only once.
     */
    public void copyFileList(final File dest, ListIterator<File> files, final boolean insert,
            final int index, final DefaultTableModel model) {
        final List<File> list = new LinkedList<File>();
        while (files.hasNext()) {
            list.add(files.next());
        }
        setLocationRelativeTo(null);
        setVisible(true);
        new Thread() {
            public void run() {
                final List<File> copied = new LinkedList<File>();
                for (File file : list) {
                    File target = new File(dest, file.getName());
                    try {
                        copy(file, target);
                        copied.add(target);
                    } catch (IOException e) {
                        System.out.println("copy error : " + e);
                    }
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        int row = index;
                        for (File file : copied) {
                            if (findRow(model, file.getName()) >= 0) {
                                continue;
                            }
                            row = addRow(model, insert, row,
                                    new Object[]{file.getName(), Nc003eJPanel.getFileSize(file), new Date(file.lastModified())});
                        }
                        setVisible(false);
                    }
                });
            }
        }.start();
    }

    /**
     * Adds each file to the burn list model as {FileInfo, size}, a file already listed only once.
     * Nothing is copied.
     */
    public void copyDiscFileList(ListIterator<File> files, boolean insert, int index, DefaultTableModel model) {
        int row = index;
        while (files.hasNext()) {
            File file = files.next();
            FileInfo fi = new FileInfo();
            fi.setParentPath(file.getParent() + File.separator);
            fi.setName(file.getName());
            if (findRow(model, fi.getParentPath() + fi.getName()) >= 0) {
                continue;
            }
            row = addRow(model, insert, row, new Object[]{fi, Nc003eJPanel.getFileSize(file)});
        }
    }

    /* inserts the row at row when insert, else appends it; returns the next insert position */
    private static int addRow(DefaultTableModel model, boolean insert, int row, Object[] data) {
        if (insert) {
            model.insertRow(row, data);
            return row + 1;
        }
        model.addRow(data);
        return row;
    }

    /* the row whose name column is the name (or, for FileInfo entries, the full path); -1 for none */
    private static int findRow(DefaultTableModel model, String name) {
        for (int i = 0; i < model.getRowCount(); i++) {
            Object value = model.getValueAt(i, 0);
            if (value instanceof FileInfo) {
                value = ((FileInfo) value).getParentPath() + ((FileInfo) value).getName();
            }
            if (name.equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private void copy(File from, File to) throws IOException {
        final String path = from.getPath();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fileJLabel.setText("Copying " + path);
            }
        });
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            for (int i = 0; names != null && i < names.length; i++) {
                copy(new File(from, names[i]), new File(to, names[i]));
            }
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}

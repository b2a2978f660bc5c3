import java.awt.Component;
import java.io.File;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a name column entry with the folder or file icon of the look and feel,
 * as the entry is a folder or not in its table's current folder
 * (0: remote, 1: local, 2: disc, 3: usb).
 */
public class FileRenderer extends DefaultTableCellRenderer {
    private int tableNum;

    public FileRenderer(int tn) {
        tableNum = tn;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        File file = getFile(value);
        super.getTableCellRendererComponent(table, file.getName(), isSelected, hasFocus, row, column);
        setIcon(UIManager.getIcon(file.isDirectory() ? "FileView.directoryIcon" : "FileView.fileIcon"));
        return this;
    }

    protected File getFile(Object value) {
        if (value instanceof FileInfo) {    // burn list entries (also added to the Usb table)
            FileInfo fi = (FileInfo) value;
            return new File(fi.getParentPath() + fi.getName());
        }
        File[] folders = {Nc003eJPanel.remoteFile, Nc003eJPanel.localFile,
                          Nc003eJPanel.dataDiscFile, Nc003eJPanel.usbFile};
        return new File(folders[tableNum], String.valueOf(value));
    }
}

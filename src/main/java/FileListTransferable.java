import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.util.List;

/**
 * A list of files dragged from one of the panel's tables, in one flavour.
 */
public class FileListTransferable implements Transferable {
    private List<File> files;
    private DataFlavor flavor;

    public FileListTransferable(List<File> files, DataFlavor flavor) {
        this.files = files;
        this.flavor = flavor;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{flavor};
    }

    public boolean isDataFlavorSupported(DataFlavor df) {
        return flavor.equals(df);
    }

    public Object getTransferData(DataFlavor df) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(df)) {
            throw new UnsupportedFlavorException(df);
        }
        return files;
    }
}

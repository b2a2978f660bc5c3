/*
 * Lets several file tables exchange files by drag and drop, keyed by tableNum. A drag turns the
 * selected rows into a file list under the table's directory from Nc003eJPanel. A drop accepts a
 * file list and hands it to Nc003eJPanel.transferFrame.copyFileList along with that table's
 * directory and model. The dragging counter, raised in createTransferable and lowered in
 * exportDone, makes a table refuse drops while its own drag is still running.
 */
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableModel;

public class TableTransferHandler extends TransferHandler
{
	/**
	 * Picks the table's directory (1, 3, 4, 5); any other value neither starts drags nor accepts
	 * drops.
	 */
	protected int tableNum;
	/**
	 * Count of drags started here and not yet finished; it never goes below zero.
	 */
	protected int dragging;
	public TableTransferHandler(int tn)
	{
		super();
		tableNum = tn;
		dragging = 0;
	}
	
	public boolean canImport(JComponent comp, DataFlavor[] transferFlavors)
	{
		int size = transferFlavors.length;
		boolean find = false;
		// One file-list flavor among those offered is enough.
		for(int i = 0; i < size; i++)
		{
			if(transferFlavors[i].isFlavorJavaFileListType()) find = true;
		}
		if(!find) return false;
		if(dragging > 0) 	/* A drag started from this table is still in progress. */
		{
			return false;
		}
		return true;
	}
	
	public boolean importData(JComponent comp, Transferable t) 
    {
		if(!canImport(comp, t.getTransferDataFlavors())) 
		{
			return false;
		}
		JTable jt = (JTable) comp;
		boolean insert = false;
		int index = 0;
		// Assumes the table is backed by a DefaultTableModel, or the cast throws.
		DefaultTableModel dtm = (DefaultTableModel)jt.getModel();
    	List<File> fileList;
    	try
    	{
    		fileList = (List<File>)t.getTransferData(DataFlavor.javaFileListFlavor);
    	}
		catch(Exception e) 
		{
			e.printStackTrace();
			return false;
		}
    	// Table 2 and unknown numbers fall through to false, rejecting the drop.
    	switch(tableNum)
    	{
    	case 1:
    		Nc003eJPanel.transferFrame.copyFileList(Nc003eJPanel.remoteFile, fileList.listIterator(), insert, index, dtm);
    		return true;
    	case 3:
    		Nc003eJPanel.transferFrame.copyFileList(Nc003eJPanel.localFile, fileList.listIterator(), insert, index, dtm);
    		return true;
    	case 4:
    		Nc003eJPanel.transferFrame.copyFileList(Nc003eJPanel.dataDiscFile, fileList.listIterator(), insert, index, dtm);
    		return true;
    	case 5:
    		Nc003eJPanel.transferFrame.copyFileList(Nc003eJPanel.usbFile, fileList.listIterator(), insert, index, dtm);
    		return true;
    	}
    	return false;
    }
	
	public int getSourceActions(JComponent c)
    {
		// A disabled table offers no drag.
		if(!c.isEnabled()) return NONE;
    	switch(tableNum)
    	{
    	case 1: /*RemoteTable*/
    		return COPY;
    	case 3: /*LocalTable*/
    		return COPY;
    	case 4: /*DataDiscTable*/
    		return COPY;
    	case 5: /*UsbTable*/
    		return COPY;
    	}
    	return NONE;
    }
    
	public Transferable createTransferable(JComponent c)
    {
    	System.out.println("createTransferable");
    	dragging++;
		File tmpFile = null;
		switch(tableNum)
		{
		case 1: /*RemoteTable*/
  	    	tmpFile = Nc003eJPanel.remoteFile;
			break;
		case 2:
			return null;/*このテーブルからのドラッグは禁止です*/
		case 3: /*LocalTable*/
	    	tmpFile = Nc003eJPanel.localFile;
			break;
		case 4: /*DataDiscTable*/
	    	tmpFile = Nc003eJPanel.dataDiscFile;
			break;
		case 5: /*UsbTable*/
	    	tmpFile = Nc003eJPanel.usbFile;
			break;
		}
		JTable jt = (JTable)c;
		int[] arr = jt.getSelectedRows();
		List<File> data = new LinkedList<File>();
		String path;
		try 
		{
			path = tmpFile.getCanonicalPath();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			return null;
		}
		// Adds the separator only when it is missing, so /data/usb plus a.txt becomes
		// /data/usb/a.txt and not /data/usba.txt.
		if(path.charAt(path.length() - 1) != File.separatorChar) path += File.separator;
		for(int i = 0; i < arr.length; i++)
    	{
    		// Column 0 must hold the file name as a String.
    		String name = (String)jt.getValueAt(arr[i], 0);
    		File fi = new File(path + name);
    		data.add(fi);
    	}
    	return new FileListTransferable(data,DataFlavor.javaFileListFlavor);
    }
	
	public void exportDone(JComponent c, Transferable t, int action) 
	{
		System.out.println("exportDone");
		if(dragging > 0)
		{
			dragging--;
		}
	}
}

package com.zalvadex.market2;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataHandler;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

/**
 * Presun polozek seznamu ikon mysi (drag and drop uvnitr seznamu s DefaultListModel).
 */
public class ListItemTransferHandler extends TransferHandler {

	private static final long serialVersionUID = 1L;
	private final DataFlavor localObjectFlavor = new ActivationDataFlavor(Object[].class,
			DataFlavor.javaJVMLocalObjectMimeType, "Array of items");
	private int[] indices = null;
	private int addIndex = -1;
	private int addCount = 0;

	@Override
	protected Transferable createTransferable(JComponent c) {
		JList<?> source = (JList<?>) c;
		indices = source.getSelectedIndices();
		List<?> values = source.getSelectedValuesList();
		return new DataHandler(values.toArray(), localObjectFlavor.getMimeType());
	}

	@Override
	public boolean canImport(TransferSupport info) {
		return info.isDrop() && info.isDataFlavorSupported(localObjectFlavor)
				&& ((JList<?>) info.getComponent()).getModel() instanceof DefaultListModel;
	}

	@Override
	public int getSourceActions(JComponent c) {
		return MOVE;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean importData(TransferSupport info) {
		if (!canImport(info)) {
			return false;
		}
		JList<Object> target = (JList<Object>) info.getComponent();
		DefaultListModel<Object> model = (DefaultListModel<Object>) target.getModel();
		int index = ((JList.DropLocation) info.getDropLocation()).getIndex();
		if (index < 0 || index > model.getSize()) {
			index = model.getSize();
		}
		try {
			Object[] values = (Object[]) info.getTransferable().getTransferData(localObjectFlavor);
			addIndex = index;
			addCount = values.length;
			for (Object value : values) {
				model.add(index++, value);
			}
			return true;
		} catch (UnsupportedFlavorException | IOException e) {
			return false;
		}
	}

	@Override
	protected void exportDone(JComponent c, Transferable data, int action) {
		if (action == MOVE && indices != null && addCount > 0) {
			DefaultListModel<?> model = (DefaultListModel<?>) ((JList<?>) c).getModel();
			for (int i = indices.length - 1; i >= 0; i--) {
				int index = indices[i] >= addIndex ? indices[i] + addCount : indices[i];
				model.remove(index);
			}
		}
		indices = null;
		addCount = 0;
		addIndex = -1;
	}
}

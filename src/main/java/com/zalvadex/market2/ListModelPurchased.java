/*
 * Read-only ListModel that answers size, element and id lookups by delegating to a ModelPurchased.
 */
package com.zalvadex.market2;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

public class ListModelPurchased implements ListModel{


	private final ModelPurchased modelPurchased;

	public ListModelPurchased(ModelPurchased modelPurchased) {
		super();
		this.modelPurchased = modelPurchased;
	}

	/**
	 * Listeners are not stored, so a JList using this model gets no change events and must be
	 * refreshed by other means.
	 */
	@Override
	public void addListDataListener(ListDataListener arg0) {

	}

	@Override
	public Object getElementAt(int i) {
		return modelPurchased.getElementAt(i);
	}

	@Override
	public int getSize() {
		return modelPurchased.getSize();
	}

	@Override
	public void removeListDataListener(ListDataListener arg0) {
	}

	/**
	 * Looks an element up by id rather than by list position, through the wrapped model.
	 */
	public Object getElementById(String id){
		return modelPurchased.getElement(id);
	}

	public ModelPurchased getModelPurchased() {
		return modelPurchased;
	}
}

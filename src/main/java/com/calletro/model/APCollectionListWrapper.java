/*
 * Holds a list of APCollection objects as an APModel, set and returned as is, with no copying or
 * null checks.
 */
package com.calletro.model;

import java.util.List;

public class APCollectionListWrapper extends APModel {

    protected List<APCollection> collectionsList;

	public List<APCollection> getCollectionsList() {
		return collectionsList;
	}

	public void setCollectionsList(List<APCollection> collectionsList) {
		this.collectionsList = collectionsList;
	}
}

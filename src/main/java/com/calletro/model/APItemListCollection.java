/*
 * Builds a list of APCategory beans by calling getBean() on each item-list loader, in the loaders'
 * order, and exposes that list through get_children.
 */
package com.calletro.model;

import com.calletro.loader.json.APItemListLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * APItemListCollection is an APCategory collection of ItemList categories
 */
public class APItemListCollection extends APModel{

    protected ArrayList<APCategory> children = new ArrayList<APCategory>();

    public APItemListCollection(List<APItemListLoader> loaders) {
    	for (APItemListLoader loader : loaders) {
    		children.add(loader.getBean());
		}
    }
    
    public List<APCategory> get_children() {
    	return children;
    }
}

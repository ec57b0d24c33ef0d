/*
 * Holds a single Collectable, such as an APCategory or an APCollection, behind one getter and one
 * setter.
 */
package com.calletro.model;

import com.calletro.model.interfaces.Collectable;

public class APCollectableWrapper extends APModel {
    protected Collectable collection;

    public Collectable getCollection() {
        return collection;
    }

    public void setCollection(Collectable collection) {
        this.collection = collection;
    }
}

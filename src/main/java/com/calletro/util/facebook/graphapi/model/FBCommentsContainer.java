/*
 * Holds a list of FBComment objects behind a getter and setter; the list stays null until setData
 * is called, and getData returns it exactly as stored.
 */
package com.calletro.util.facebook.graphapi.model;

import java.util.List;

public class FBCommentsContainer {
    protected List<FBComment> data;
    public FBCommentsContainer(){}
    public List<FBComment> getData(){
        return data;
    }
    public void setData(List<FBComment> data){
        this.data = data;
    }
}

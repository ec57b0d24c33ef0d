/*
 * Represents a titled, paged list of Collectable results and is itself Collectable, so a
 * collection can appear inside another collection's results. The Collectable name is the title
 * field, and the promotion names are stored as given.
 */
package com.calletro.model;

import com.calletro.model.interfaces.Collectable;

import java.util.List;

public class APCollection extends APModel implements Collectable {

    protected String title;
    /**
     * Paging state for the results, stored as given; null until it is set.
     */
    protected APPagination pagination;
    /**
     * Element types may be mixed; for example, one list can hold both APCategory and APCollection
     * entries.
     */
    protected List<Collectable> results;
    
    protected String promotion_name;
    protected String sub_promotion_name;
    
    /*
     * (non-Javadoc)
     * @see com.calletro.model.interfaces.Collectable#getPromotionName()
     */
    @Override
    public String getPromotionName() {
        return promotion_name;
    }
    /*
     * (non-Javadoc)
     * @see com.calletro.model.interfaces.Collectable#setPromotionName(java.lang.String)
     */
    @Override
    public void setPromotionName(String inPromotionName) {
        promotion_name = inPromotionName;
    }
    /*
     * (non-Javadoc)
     * @see com.calletro.model.interfaces.Collectable#getSubPromotionName()
     */
    @Override
    public String getSubPromotionName() {
        return sub_promotion_name;
    }
    /*
     * (non-Javadoc)
     * @see com.calletro.model.interfaces.Collectable#setSubPromotionName(java.lang.String)
     */
    @Override
    public void setSubPromotionName(String inSubPromotionName) {
        sub_promotion_name = inSubPromotionName;
    }

    /**
     * The name and the title are one field, so setName replaces the title.
     */
    @Override
    public String getName() {
        return title;
    }

    @Override
    public void setName(String name) {
        this.title = name;
    }

    public List<Collectable> getResults() {
        return results;
    }

    public void setResults(List<Collectable> results) {
        this.results = results;
    }

    public APPagination getPagination() {
        return pagination;
    }

    public void setPagination(APPagination pagination) {
        this.pagination = pagination;
    }
}

package com.calletro.util.achievements;

import com.calletro.model.APLink;

/**
 The prize class represents the prize assiciated with achievement.

 A prize might be a link for a web page it might grant VIP access to the mobile app.
 */
public class Prize {

    /**
     * With none, handlePrizeClick does nothing. With link, it opens the link in a web view. With
     * vip, it opens a Present url scheme carrying the prize id.
     */
    public enum PrizeType {none, vip, link}

    //data from backend
    protected String id;    
    protected PrizeType type;
    /**
     * Read only for link prizes. Its url and zoom flag go to the web view.
     */
    protected APLink link;

    public Prize() {
        
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PrizeType getType() {
        return type;
    }

    public void setType(PrizeType type) {
        this.type = type;
    }


	public APLink getLink() {
		return link;
	}


	public void setLink(APLink link) {
		this.link = link;
	}
}

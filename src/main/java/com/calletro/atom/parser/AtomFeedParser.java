package com.calletro.atom.parser;

import com.calletro.atom.model.APAtomFeed;

/**
 * Contract for different Atom feed parsers
 */
public interface AtomFeedParser
{
    /**
     * Receives the whole feed document as a string.
     */
    public APAtomFeed parseFeed(String feed);
}

/*
 * Extends APVodItem with channel data: a default image, email text, splash and preroll URLs kept
 * in this class's own fields, a product identifier, alternative stream URLs and next-program
 * information. The two program getters unwrap nested holders, so callers get an APProgram or null
 * rather than the wrapper.
 */
package com.calletro.model;

import com.calletro.loader.json.APProgramLoader;

import java.util.List;

public class APChannel extends APVodItem {
    protected String default_image_url;
    protected String email_body;
    protected String email_subject;
    /**
     * Stored as the loader object; getNext_live_program returns the loader's program field, or
     * null when no loader is set.
     */
    protected APProgramLoader next_live_program;
    protected APProgram next_program;
    protected String splash;
    protected String preroll;
    protected String product_identifier;

    /**
     * Null until setAlternativeStreams is called; the list reference is stored as given.
     */
    protected List<String> alternativeStreams;

    public String getDefault_image_url() {
        return default_image_url;
    }

    public void setDefault_image_url(String defaultImageUrl) {
        this.default_image_url = defaultImageUrl;
    }

    public String getEmail_body() {
        return email_body;
    }

    public void setEmail_body(String emailBody) {
        this.email_body = emailBody;
    }

    public String getEmail_subject() {
        return email_subject;
    }

    public void setEmail_subject(String emailSubject) {
        this.email_subject = emailSubject;
    }

    public APProgram getNext_live_program() {
        return next_live_program == null ? null : next_live_program.program;
    }

    public void setNext_live_program(APProgramLoader nextLiveProgram) {
        this.next_live_program = nextLiveProgram;
    }

    public APProgram getNext_program() {
        APProgram result=null;
        if (next_program != null) {
            // If the stored program wraps another one in its program field, the inner one is
            // returned. A stored APProgram whose program field is null is returned itself.
            if (next_program.program != null) {
                result = next_program.program;
            } else {
                result = next_program;
            }
        }

        return result;
    }

    public void setNext_program(APProgram nextProgram) {
        this.next_program = nextProgram;
    }

    /**
     * Backed by this class's splash field, which the matching setter writes.
     */
    @Override
    public String getSplash_url() {
        return splash;
    }

    @Override
    public void setSplash_url(String splashUrl) {
        splash = splashUrl;
    }

    @Override
    public String getPreroll_url() {
        return preroll;
    }

    @Override
    public void setPreroll_url(String preroll) {
        this.preroll = preroll;
    }


    public String getProduct_identifier() {
        return product_identifier;
    }

    public void setProduct_identifier(String productIdentifier) {
        this.product_identifier = productIdentifier;
    }

    public List<String> getAlternativeStreams() {
        return alternativeStreams;
    }

    public void setAlternativeStreams(List<String> alternativeStreams) {
        this.alternativeStreams = alternativeStreams;
    }

    /**
     * Reads and writes the inherited name field directly.
     */
    @Override
    public void setName(String name) {
        this.name=name;
    }

    @Override
    public String getName() {
        return name;
    }

}

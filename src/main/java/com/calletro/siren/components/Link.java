package com.calletro.siren.components;

/**
 * A Siren link: its relations and target.
 */
public class Link {

   protected String[] rel;
   protected String href;

   public String[] getRel() {
      return rel;
   }

   public String getHref() {
      return href;
   }
}

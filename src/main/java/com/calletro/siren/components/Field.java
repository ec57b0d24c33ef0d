/*
 * Holds one field of a Siren action as parsed; of its members, only the name and the value have
 * getters.
 */
package com.calletro.siren.components;

/**
 * A Siren action field.
 */
public class Field {

   protected String name;
   protected String type;
   protected Object value;
   protected String title;

   public String getName() {
      return name;
   }

   public Object getValue() {
      return value;
   }
}

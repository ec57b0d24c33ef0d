/*
 * Pairs a request kind (action, link, sub-entity or base) with a name, both held in public mutable
 * fields.
 */
package com.calletro.siren.components;

public class RequestMetaData {

   public enum RequestMetaDataType{

      ACTION,
      LINK,
      SUB_ENTITY,
      BASE
   }

   public RequestMetaData(RequestMetaDataType mType, String mName) {
      this.mType = mType;
      this.mName = mName;
   }

   public RequestMetaDataType mType;
   public String mName;

}

package com.calletro.siren.components;

import java.util.ArrayList;
import java.util.List;

/**
 * A Siren action: a named request with its href, method, content type and fields.
 */
public class Action {

   /**
    * Named like HttpTask.ActionType, which SirenBaseRequest matches by name.
    */
   public enum Method {
      POST, GET, DELETE, PUT, PATCH
   }

   protected String name;
   protected String href;
   protected Method method;
   protected String type;
   protected List<Field> fields = new ArrayList<>();

   public String getName() {
      return name;
   }

   public String getHref() {
      return href;
   }

   /**
    * Siren's default method is GET when the action names none.
    */
   public Method getMethod() {
      return method == null ? Method.GET : method;
   }

   public String getType() {
      return type;
   }

   public List<Field> getFields() {
      return fields;
   }
}

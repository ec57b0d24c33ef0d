package com.calletro.siren.components;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Siren entity as parsed from JSON: properties, sub-entities, links and actions.
 * properties is never null, so callers may put into it.
 */
public class Entity {

   protected Map<String, Object> properties = new HashMap<>();
   protected List<Entity> entities;
   protected List<Link> links;
   protected List<Action> actions;

   public Map<String, Object> getProperties() {
      return properties;
   }

   public List<Entity> getEntities() {
      return entities;
   }

   public List<Link> getLinks() {
      return links;
   }

   public List<Action> getActions() {
      return actions;
   }
}

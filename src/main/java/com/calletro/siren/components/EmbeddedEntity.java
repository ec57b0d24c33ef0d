/*
 * An Entity used as an embedded sub-entity. Each getter returns the Entity value unchanged, and
 * the ProGuard annotations keep the class, its public members and its accessors from being removed
 * or renamed.
 */
package com.calletro.siren.components;

import java.util.List;
import java.util.Map;

import proguard.annotation.Keep;
import proguard.annotation.KeepGettersSetters;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@KeepGettersSetters
@KeepPublicClassMemberNames
@KeepPublicClassMembers
@Keep
public class EmbeddedEntity extends Entity{

   /**
    * The overrides add no logic; they only give the accessors on this class.
    */
   @Override
   public Map<String, Object> getProperties() {
      return super.getProperties();
   }

   @Override
   public List<Entity> getEntities() {
      return super.getEntities();
   }

   @Override
   public List<Link> getLinks() {
      return super.getLinks();
   }

   @Override
   public List<Action> getActions() {
      return super.getActions();
   }
}

package com.renrotix.staging;

import java.util.HashMap;
import java.util.Map;

/**
 * Types of actions in a changeset.
 * 
 */
public enum EActionType {
   
   /** Modify a node attributes or add a new node. */
   MODIFY(1),
   
   /** Delete a node. */
   DELETE(2),
   
   /** Copy a node. */
   COPY(3),
   
   /** Do matching. */
   MATCH(4),
   
   /** Append br to a node. */
   APPEND(5),
   
   /** Modify the node state. */
   CHANGE_STATE(6),
   
   /** Change the node layout. */
   CHANGE_LAYOUT(7),
   
   /** Adjust the node role set. */
   CHANGE_ROLE_SET(8);
   
   private static Map<Integer, EActionType> typeMap = createTypeMap();
   private int id;
   
   EActionType(int id) {
      this.id = id;
   }
   
   private static Map<Integer, EActionType> createTypeMap() {
      Map<Integer, EActionType> map = new HashMap<Integer, EActionType>();
      for (EActionType type : values()) {
         map.put(type.getID(), type);
      }
      return map;
   }
   
   public static EActionType valueOf(int anInt) {
      if (!typeMap.containsKey(anInt)) {
         throw new IllegalArgumentException("Unknown action type:" + anInt);
      }
      return typeMap.get(anInt);
   }
   
   public int getID() {
      return id;
   }
   
}

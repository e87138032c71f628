package com.renrotix.staging;

import com.renrotix.dao.RenrotixElementDAO;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.proxy.RenrotixElementProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration of all renrotix element types.
 * 
 */
public enum ERenrotixType {
   
   /** Top level object, a "being" */
   OBJECT(1L) {
      
      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#isTopLevel()
       */
      @Override
      public boolean isTopLevel() {
         return true;
      }
      
      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#toString()
       */
      @Override
      public String toString() {
         return "Object";
      }

      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#getDAOFor(com.renrotix.dao.util.ElementDAOHolder)
       */
      @Override
      public RenrotixElementDAO getDAOFor(ElementDAOHolder elementDAOHolder) {
         return elementDAOHolder.getObjectDAO();
      }

      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#isOfType(com.renrotix.model.element.RenrotixElement)
       */
      @Override
      public boolean isOfType(RenrotixElement element) {
         return element.getIsObject();
      }
      
      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#isOfType(com.renrotix.model.proxy.RenrotixElementProxy)
       */
      @Override
      public boolean isOfType(RenrotixElementProxy element) {
         return element.isObject();
      }
      
      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#getFormulaPrefix()
       */
      @Override
      public String getFormulaPrefix() {
         return ":";
      }
      
      /**
       * {@inheritDoc}
       */
      @Override
      public boolean canBeAttachedTo(ERenrotixType target) {
         return false;
      }
   },
   
   /** Top level object, a "process" */
   PROCESS(2L) {
      
      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#isTopLevel()
       */
      @Override
      public boolean isTopLevel() {
         return true;
      }
      
      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#toString()
       */
      @Override
      public String toString() {
         return "Process";
      }

      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#getDAOFor(com.renrotix.dao.util.ElementDAOHolder)
       */
      @Override
      public RenrotixElementDAO getDAOFor(ElementDAOHolder elementDAOHolder) {
         return elementDAOHolder.getProcessDAO();
      }

      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#isOfType(com.renrotix.model.element.RenrotixElement)
       */
      @Override
      public boolean isOfType(RenrotixElement element) {
         return element.getIsProcess();
      }
      
      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#isOfType(com.renrotix.model.proxy.RenrotixElementProxy)
       */
      @Override
      public boolean isOfType(RenrotixElementProxy element) {
         return element.isProcess();
      }
      
      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#getFormulaPrefix()
       */
      @Override
      public String getFormulaPrefix() {
         return ":";
      }
      
      /**
       * {@inheritDoc}
       */
      @Override
      public boolean canBeAttachedTo(ERenrotixType target) {
         return false;
      }
   },

   /** An aspect, attached to an object or a process. */         
   ASPECT(3L) {
      
      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#toString()
       */
      @Override
      public String toString() {
         return "Aspect";
      }

      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#getDAOFor(com.renrotix.dao.util.ElementDAOHolder)
       */
      @Override
      public RenrotixElementDAO getDAOFor(ElementDAOHolder elementDAOHolder) {
         return elementDAOHolder.getAspectDAO();
      }

      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#isOfType(com.renrotix.model.element.RenrotixElement)
       */
      @Override
      public boolean isOfType(RenrotixElement element) {
         return element.getIsAspect();
      }
      
      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#isOfType(com.renrotix.model.proxy.RenrotixElementProxy)
       */
      @Override
      public boolean isOfType(RenrotixElementProxy element) {
         return element.isAspect();
      }
      
      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#getFormulaPrefix()
       */
      @Override
      public String getFormulaPrefix() {
         return "$";
      }
      
      /**
       * {@inheritDoc}
       */
      @Override
      public boolean canBeAttachedTo(ERenrotixType target) {
         return target == OBJECT || target == PROCESS;
      }
   },
   
   /** A kind of message flowing through the network */
   NODE(4L) {
      
      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#toString()
       */
      @Override
      public String toString() {
         return "Node";
      }
      
      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#getDAOFor(com.renrotix.dao.util.ElementDAOHolder)
       */
      @Override
      public RenrotixElementDAO getDAOFor(ElementDAOHolder elementDAOHolder) {
         return elementDAOHolder.getNodeDAO();
      }

      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#isOfType(com.renrotix.model.element.RenrotixElement)
       */
      @Override
      public boolean isOfType(RenrotixElement element) {
         return element.getIsNode();
      }
      
      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#isOfType(com.renrotix.model.proxy.RenrotixElementProxy)
       */
      @Override
      public boolean isOfType(RenrotixElementProxy element) {
         return element.isNode();
      }
      
      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#getFormulaPrefix()
       */
      @Override
      public String getFormulaPrefix() {
         return "!";
      }
      
      /**
       * {@inheritDoc}
       */
      @Override
      public boolean canBeAttachedTo(ERenrotixType target) {
         return target == ASPECT || target == NODE;
      }
   },
   
   /**
    * A renrotix value. Contained in a RenrotixNodeProxy or in an UserAttribute.
    */
   VALUE(7L) {
      
      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#toString()
       */
      @Override
      public String toString() {
         return "Value";
      }

      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#getDAOFor(com.renrotix.dao.util.ElementDAOHolder)
       */
      @Override
      public RenrotixElementDAO getDAOFor(ElementDAOHolder elementDAOHolder) {
         throw new UnsupportedOperationException("No DAO for renrotix values");
      }

      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#isOfType(com.renrotix.model.element.RenrotixElement)
       */
      @Override
      public boolean isOfType(RenrotixElement element) {
         return false;
      }

      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#isOfType(com.renrotix.model.proxy.RenrotixElementProxy)
       */
      @Override
      public boolean isOfType(RenrotixElementProxy element) {
         return false;
      }
      
      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#getFormulaPrefix()
       */
      @Override
      public String getFormulaPrefix() {
         return "#";
      }
      
      /**
       * {@inheritDoc}
       */
      @Override
      public boolean canBeAttachedTo(ERenrotixType target) {
         return false;
      }
   },
   
   /** A connection which is used to create the directed graph */
   CONNECTION(8L) {
      
      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#toString()
       */
      @Override
      public String toString() {
         return "Connection";
      }

      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#getDAOFor(com.renrotix.dao.util.ElementDAOHolder)
       */
      @Override
      public RenrotixElementDAO getDAOFor(ElementDAOHolder elementDAOHolder) {
         return elementDAOHolder.getConnectionDAO();
      }

      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#isOfType(com.renrotix.model.element.RenrotixElement)
       */
      @Override
      public boolean isOfType(RenrotixElement element) {
         return element.getIsConnection();
      }
      
      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#isOfType(com.renrotix.model.proxy.RenrotixElementProxy)
       */
      @Override
      public boolean isOfType(RenrotixElementProxy element) {
         return element.isConnection();
      }
      
      /* (non-Javadoc)
       * @see com.renrotix.staging.ERenrotixType#getFormulaPrefix()
       */
      @Override
      public String getFormulaPrefix() {
         return "\u00A7";
      }
      
      /**
       * {@inheritDoc}
       */
      @Override
      public boolean canBeAttachedTo(ERenrotixType target) {
         return target == NODE;
      }
   };
   
   private static final Map<Long, ERenrotixType> typeMap = createTypeMap();
   private final long id;

   ERenrotixType(long id) {
      this.id = id;
   }
   
   private static Map<Long, ERenrotixType> createTypeMap() {
      Map<Long, ERenrotixType> map = new HashMap<Long, ERenrotixType>();
      for (ERenrotixType type : ERenrotixType.values()) {
         map.put(type.getID(), type);
      }
      return map;
   }
   
   /**
    * Tries to get the enum using the given id. 
    * 
    * @param id id used to search the enum
    * @return Type associated with the id
    */
   public static ERenrotixType valueOf(Long id) {
      ERenrotixType type = typeMap.get(id);
      if (type == null) {
         throw new IllegalArgumentException("Unknown action type: " + id);
      }
      return type;
   }
   
   /**
    * Gets the enum identifier, which is a unique number.
    * 
    * @return the id which is associated for the enum.
    */
   public Long getID() {
      return id;
   }
   
   /**
    * Checks whether the RenrotixElementType is a top-level element or not.
    *
    * @return true, if the element is top level, otherwise false
    */
   public boolean isTopLevel() {
      return false;
   }
   
   /**
    * Returns the appropriate {@link RenrotixElementDAO} for this type.
    * @param elementDAOHolder DAO holder
    * @return DAO specific for this type
    */
   public abstract RenrotixElementDAO getDAOFor(ElementDAOHolder elementDAOHolder);
   
   /**
    * @param element renrotix element to test
    * @return true if the given element matches this type, false otherwise
    */
   public abstract boolean isOfType(RenrotixElement element);
   
   /**
    * @param element renrotix element to test
    * @return true if the given element matches this type, false otherwise
    */
   public abstract boolean isOfType(RenrotixElementProxy element);
   
   /**
    * Gets the dsl formula prefix string this type has.
    * 
    * @return the formula prefix
    */
   public abstract String getFormulaPrefix();
   
   /**
    * Indicates whether this type can be attached to the given type or not.
    * 
    * @param target target type
    * @return true if this type can be attached to the given type
    */
   public abstract boolean canBeAttachedTo(ERenrotixType target);
}

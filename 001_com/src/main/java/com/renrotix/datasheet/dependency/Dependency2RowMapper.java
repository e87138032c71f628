/*
 * Turns one database row into a dependency: ids, generations and action names come straight from
 * columns, while connection and aspect types are looked up through the type DAOs before
 * construction. The element and datasheet DAO holders are passed into the created dependency. Each
 * dependency is validated before it is returned, so a bad row throws out of mapRow instead of
 * yielding an incomplete object.
 */
package com.renrotix.datasheet.dependency;

import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.model.type.RenrotixAspectType;
import com.renrotix.model.type.RenrotixConnectionType;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class Dependency2RowMapper implements RowMapper<Dependency2> {

  protected ElementDAOHolder elementDAOHolder;
  protected TypeDAOHolder typeDAOs;
  protected DatasheetDAOHolder datasheetDAOHolder;
    
  public Dependency2RowMapper(ElementDAOHolder elementDAOHolder, TypeDAOHolder typeDAOs, DatasheetDAOHolder datasheetDAOHolder) {
    this.elementDAOHolder = elementDAOHolder;
    this.typeDAOs = typeDAOs;
    this.datasheetDAOHolder = datasheetDAOHolder;
  }
  
  public Dependency2 mapRow(ResultSet resultSet, int i) throws SQLException {
    // The connection generation and connection type are read from the columns named
    // correlation_generation and correlation_type_id.
    Dependency2  dependency =
        new LazyDependency2(resultSet.getLong("id"), 
         ChangeAction.createFrom(resultSet.getString("action")), 
         ActionDetail.createFrom(resultSet.getString("action_detail")),
         resultSet.getInt("node_generation"), resultSet.getInt("correlation_generation"),  
         resultSet.getLong("anchor_id"), resultSet.getLong("anchor_entry_id"), 
         getConnectionType(resultSet), getAspectType(resultSet), 
         resultSet.getLong("update_element_id"), resultSet.getLong("update_entry_id"), 
         ChangeAction.createFrom(resultSet.getString("produced_action")), 
         ActionDetail.createFrom(resultSet.getString("produced_action_detail")),
         elementDAOHolder, datasheetDAOHolder);
    
    // Throws if either generation is negative or no element to update is set; since getLong
    // returns 0 for SQL NULL, a row with a null update_element_id is rejected here.
    dependency.validate();
    return dependency;
  }
  
  /**
   * Looks up the connection type referenced by the row, or returns null if none is set.
   */
  RenrotixConnectionType getConnectionType(ResultSet resultSet) throws SQLException {
    long connectionTypeId = resultSet.getLong("correlation_type_id");
    // Zero or negative ids, including SQL NULL read as 0, mean no connection type, so null is
    // returned.
    if (connectionTypeId <= 0) return null;

    RenrotixConnectionType type = this.typeDAOs.getConnectionType().get(connectionTypeId);
    // An id with no matching type throws instead of returning null, and the message names the
    // dependency row id.
    if (type == null) {
      throw new IllegalArgumentException("No such connection type for " +
        "ID " + connectionTypeId + " at dependency_v2:" + resultSet.getLong("id"));
    }
    return type;
  }
  
  RenrotixAspectType getAspectType(ResultSet resultSet) throws SQLException {
    long aspectTypeId = resultSet.getLong("aspect_type_id");
    // Same rule as for connection types: a non-positive id gives no aspect type.
    if (aspectTypeId <= 0) return null;

    RenrotixAspectType type = this.typeDAOs.getAspectType().get(aspectTypeId);
    if (type == null) {
      throw new IllegalArgumentException("No such aspect type for " +
        "ID " + aspectTypeId + " at dependency_v2:" + resultSet.getLong("id"));
    }
    return type;
  }
  
  
}

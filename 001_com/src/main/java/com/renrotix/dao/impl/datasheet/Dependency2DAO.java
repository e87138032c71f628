package com.renrotix.dao.impl.datasheet;

import com.renrotix.caching.CacheGrabber;
import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.datasheet.dependency.AbsoluteDependency2RowMapper;
import com.renrotix.datasheet.dependency.ActionDetail;
import com.renrotix.datasheet.dependency.ChangeAction;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.Dependency2RowMapper;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.type.RenrotixAspectType;
import com.renrotix.model.type.RenrotixConnectionType;
import com.renrotix.util.CollectionUtils;
import com.renrotix.util.LongRowMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * DAO for {@link Dependency2} objects stored in the dependency_v2 table.
 */
public class Dependency2DAO extends JdbcBasedDAO {

  public static final String TABLE = "dependency_v2";

  private static final Logger logger = LoggerFactory.getLogger(Dependency2DAO.class);

  /**
   * Absolute dependencies are those with both generations at zero; every findAllAbsolute query
   * appends this.
   */
  private static final String absoluteDependencyConditions =
      "node_generation = 0 and correlation_generation = 0";

  private final ElementDAOHolder elementDAOHolder;

  private final TypeDAOHolder typeDAOs;

  private final DatasheetDAOHolder datasheetDAOHolder;

  /**
   * Short names, because the action column holds ChangeAction short names.
   */
  private static final List<String> ACTIONS_WITH_ANCHOR_ELEMENT =
      ChangeAction.collectShortNames(ChangeAction.ACTIONS_WITH_ANCHOR_ELEMENT);

  public Dependency2DAO(DataSource dataSource,
                        ElementDAOHolder elementDAOHolder,
                        TypeDAOHolder typeDAOs,
                        DatasheetDAOHolder datasheetDAOHolder) {
    // Without a DataSource no template is built, and both are passed to the superclass as null.
    super(dataSource != null ? new JdbcTemplate(dataSource) : null, dataSource);
    this.elementDAOHolder = elementDAOHolder;
    this.typeDAOs = typeDAOs;
    this.datasheetDAOHolder = datasheetDAOHolder;
  }

  /**
   * @return a new {@link Dependency2RowMapper} with the given daoHolders
   */
  private Dependency2RowMapper createRowMapper() {
    return new Dependency2RowMapper(this.elementDAOHolder,
                                    this.typeDAOs,
                                    this.datasheetDAOHolder);
  }

  /**
   * @param action a {@link ChangeAction}.
   * @param anchorId a {@link RenrotixElement} id.
   * @param anchorEntryId a {@link DatasheetEntry} id.
   * @return a new {@link AbsoluteDependency2RowMapper} with the given daoHolders
   */
  private AbsoluteDependency2RowMapper createAbsoluteRowMapper(ChangeAction action,
                                                               Long anchorId,
                                                               Long anchorEntryId) {

    return new AbsoluteDependency2RowMapper(this.elementDAOHolder, this.typeDAOs, this.datasheetDAOHolder,
                                      action, anchorId, anchorEntryId);
  }

  /**
   * @return all dependencies
   */
  public List<Dependency2> findAll() {
    return this.jdbc.query("select * from " + TABLE, createRowMapper());
  }

  /**
   * @param element a {@link RenrotixElement}.
   * @return all dependencies for the given {@link RenrotixElement} that include a correlator element or that include a topLevel to which the
   * given element must be correlated
   */
  public List<Dependency2> findAllRelativeDependenciesFor(RenrotixElement element) {

    // Elements that are neither nodes nor connections, such as top levels, get this empty list.
    List<Dependency2> result = new ArrayList<Dependency2>();

    // TODO check what happens if a top level node with medi layer? maybe we will need to analyse dependencies with the aspectElement below

    if (element.getIsNode()) {
      // check for dependencies with node generation > 0 for the elements parent
      result = findAllRelativeDependenciesForNodeCreation((RenrotixNode) element);
    }
    else if (element.getIsConnection()) {

      // get all (0, 1) dependencies with the source or target node on this connection as anchor,
      // plus all (1, 1) dependencies having the parent node as anchor
      result = findAllRelativeDependenciesForConnectionCreation((RenrotixConnection) element);
    }

    return result;
  }

  /**
   * @param topLevelIds a {@link Set} of {@link TopLevel} ids.
   * @return all absolute dependencies for the given top level ids
   */
  public List<Dependency2> findAllAbsoluteByTopLevelAnchorIds(Set<Long> topLevelIds) {

    // Returns at once on an empty set, since expanding it would give in (), which is not valid
    // SQL. The list returned is a new mutable one.
    if (topLevelIds.isEmpty()) {
      return new ArrayList<Dependency2>();
    }

    String sql = "select * from " + TABLE + " where anchor_top_level_id in (:topLevelIds) and " + absoluteDependencyConditions;
    Map<String, List<Long>> map = new HashMap<>(1);
    map.put("topLevelIds", new ArrayList<>(topLevelIds));
    return this.jdbc.query(sql, map, createRowMapper());
  }

  /**
   * @param aspectIds a {@link Set} of aspect ids.
   * @return all absolute dependencies for the give aspect ids
   */
  public List<Dependency2> findAllAbsoluteByAspectAnchorIds(Set<Long> aspectIds) {

    if (aspectIds.isEmpty()) {
      return new ArrayList<Dependency2>();
    }

    String sql = "select * from " + TABLE + " where anchor_aspect_id in (:aspectIds) and " + absoluteDependencyConditions;
    Map<String, List<Long>> map = new HashMap<>(1);
    map.put("aspectIds",  new ArrayList<>(aspectIds));
    return this.jdbc.query(sql, map, createRowMapper());
  }

  /**
   * @param action a {@link ChangeAction}.
   * @param element a (@link RenrotixElement) element.
   * @return all absolute dependencies for the given action and element
   */
  public List<Dependency2> findAllAbsoluteByActionAndAnchor(ChangeAction action,
                                                            RenrotixElement element,
                                                            DatasheetEntry entry) {

    // Without an entry only rows whose anchor_entry_id is null are searched, not all entries of
    // the element.
    if (entry == null) {
      return findAllAbsoluteByActionAndAnchor(action, element);
    }

    Long elementId = element.getId();
    Long entryId = entry.getId();

    // The cache is asked first. Null means a miss and falls through to the database; a returned
    // list, even an empty one, is used as is. Rows read below are not put into the cache here.
    List<Dependency2> dependencies = CacheGrabber.getCache().getDependencyCache().findAbsoluteForEntry(action, elementId,
        entryId);
    if (dependencies != null) {
      return dependencies;
    }

    StringBuilder builder = new StringBuilder();
    builder.append("select * from " + TABLE).append(" where action = ?").
      append(" and anchor_id = ? and anchor_entry_id = ?").
      append(" and ").append(absoluteDependencyConditions);
    // Positional ? placeholders go through getJdbcOperations(), while the :name queries use
    // this.jdbc directly. Argument order must match the placeholders.
    return this.jdbc.getJdbcOperations().query(builder.toString(),
        createAbsoluteRowMapper(action, elementId, entryId),
        new Object[]{action.getShortName(), elementId, entryId});
  }

  /**
   * @param action a {@link ChangeAction}.
   * @param element a (@link RenrotixElement) element.
   * @return all absolute dependencies (@see .isAbsolute()) for the given action and element
   */
  public List<Dependency2> findAllAbsoluteByActionAndAnchor(ChangeAction action, RenrotixElement element) {

    // A null element selects rows with neither anchor_id nor anchor_entry_id set.
    if (element == null) {
      return findAllAbsoluteByAction(action);
    }
    return findAllAbsoluteByActionAndAnchorId(action, element.getId());
  }

  /**
   * @param action a {@link ChangeAction}.
   * @param anchorId a (@link Long) element id.
   * @return all absolute dependencies for the given action and element
   */
  public List<Dependency2> findAllAbsoluteByActionAndAnchorId(ChangeAction action, Long anchorId) {

    List<Dependency2> dependencies = CacheGrabber.getCache().getDependencyCache().findAbsoluteForElement(action, anchorId);
    if (dependencies != null) {
      return dependencies;
    }

    StringBuilder builder = new StringBuilder();
    builder.append("select * from " + TABLE).append(" where action = ?").
      append(" and anchor_id = ? and anchor_entry_id is null").
      append(" and ").append(absoluteDependencyConditions);
    // The mapper gets 0L as anchor entry id, matching the anchor_entry_id is null filter.
    return this.jdbc.getJdbcOperations().query(builder.toString(), createAbsoluteRowMapper(action, anchorId, 0L),
                                           new Object[]{action.getShortName(), anchorId});
  }

  /**
   * @param action a {@link ChangeAction}.
   * @return all absolute dependencies (@see .isAbsolute()) for the given action and anchor being
   * null
   */
  public List<Dependency2> findAllAbsoluteByAction(ChangeAction action) {

    StringBuilder builder = new StringBuilder();
    builder.append("select * from " + TABLE).
            append(" where action = ? and anchor_id is null").
            append(" and anchor_entry_id is null").
            append(" and ").append(absoluteDependencyConditions);
    return this.jdbc.getJdbcOperations().query(builder.toString(), createAbsoluteRowMapper(action, 0L, 0L),
            new Object[]{action.getShortName()});
  }

  /**
   * @param actionDetail a {@link ActionDetail}.
   * @return all clock change dependencies for the given actionDetail plus the value change dependencies
   * depending on them
   */
  public List<Dependency2> findAllClockChangeAndDependentByActionDetail(ActionDetail actionDetail) {

    StringBuilder builder = new StringBuilder();
    // The first half picks every clock change row ('C') with the given detail. The second half
    // joins each such row (ref) to the rows it triggers (dep): a null update element or entry on
    // ref pairs only with a null anchor on dep, a set one with the equal anchor, and dep's action
    // must fit what ref produces. The where clause then keeps only value change rows with detail
    // 'NO' that have both anchor columns set. Plain union rather than union all, so a row reached
    // through several clock change rows comes back once.
    builder.append("select * from " + TABLE).append(" where action = 'C' and ").
        append("action_detail = ? union select dep.* from ").append(TABLE).append(" dep ").
        append("inner join ").append(TABLE).append(" ref on ").
        append("((ref.update_element_id is null and dep.anchor_id is null) or ").
              append("(ref.update_element_id is not null and dep.anchor_id = ref.update_element_id)) and ").
        append("((ref.update_entry_id is null and dep.anchor_entry_id is null) or ").
              append("(ref.update_entry_id is not null and dep.anchor_entry_id = ref.update_entry_id)) and ").
      append("((ref.produced_action='V' and dep.action = 'V' and dep.action_detail = 'NO') or ").
          append("(ref.produced_action<>'V' and dep.action = ref.produced_action and ").
              append("dep.action_detail = ref.produced_action_detail)) ").
              // now add some where to check if the dependency must have the value change
        append("where dep.action = 'V' and dep.action_detail = 'NO' and dep.anchor_id is not null and ").
            append("dep.anchor_entry_id is not null and ").
            append("ref.action = 'C' and ref.action_detail = ?");
    // The detail is bound twice, first for the first half's action_detail, then for
    // ref.action_detail; the order follows the placeholders.
    return this.jdbc.getJdbcOperations().query(builder.toString(), createRowMapper(), new Object[] {
            actionDetail.getShortName(), actionDetail.getShortName()});
  }

  /**
   * @param action a {@link ChangeAction}.
   * @param actionDetail a {@link ActionDetail}.
   * @param element a (@link RenrotixElement) element.
   * @param entry a {@link DatasheetEntry}.
   * @return all absolute dependencies for the given action and actionDetail of the given entry
   */
  public List<Dependency2> findAllAbsoluteByActionAndDetailAndAnchor(ChangeAction action, ActionDetail actionDetail,
                                                                     RenrotixElement element,
                                                                     DatasheetEntry entry) {

    if (entry == null) {
      return findAllAbsoluteByActionAndDetailAndAnchor(action, actionDetail, element);
    }

    Long elementId = element.getId();
    Long entryId = entry.getId();

    List<Dependency2> dependencies = CacheGrabber.getCache().getDependencyCache().
        findAbsoluteForEntry(action, actionDetail, elementId, entryId);
    if (dependencies != null) {
      return dependencies;
    }

    StringBuilder builder = new StringBuilder();
    builder.append("select * from " + TABLE).append(" where action = ? and ").
        append("action_detail = ? and anchor_id = ? and anchor_entry_id = ?").
        append(" and ").append(absoluteDependencyConditions);
    return this.jdbc.getJdbcOperations().query(builder.toString(),
               createAbsoluteRowMapper(action, elementId, entryId),
               new Object[]{action.getShortName(), actionDetail.getShortName(), elementId, entryId});
  }

  /**
   * @param action a {@link ChangeAction}.
   * @param actionDetail a {@link ActionDetail}.
   * @param element a (@link RenrotixElement) element.
   * @return all absolute dependencies (@see .isAbsolute()) for the given action and actionDetail of the given element
   */
  public List<Dependency2> findAllAbsoluteByActionAndDetailAndAnchor(ChangeAction action, ActionDetail actionDetail,
                                                                     RenrotixElement element) {

    if (element == null) {
      return findAllAbsoluteByActionAndDetail(action, actionDetail);
    }

    return findAllAbsoluteByActionAndDetailAndAnchorId(action, actionDetail, element.getId());
  }

  /**
   * @param action a {@link ChangeAction}.
   * @param actionDetail a {@link ActionDetail}.
   * @param anchorId a (@link Long) element id.
   * @return all absolute dependencies for the given action and actionDetail of the given element
   */
  public List<Dependency2> findAllAbsoluteByActionAndDetailAndAnchorId(ChangeAction action, ActionDetail actionDetail,
                                                                     Long anchorId) {

    List<Dependency2> dependencies = CacheGrabber.getCache().getDependencyCache().
        findAbsoluteForElement(action, actionDetail, anchorId);
    if (dependencies != null) {
      return dependencies;
    }

    StringBuilder builder = new StringBuilder();
    builder.append("select * from " + TABLE).append(" where action = ? and action_detail = ? and anchor_id = ? and anchor_entry_id is null").
        append(" and ").append(absoluteDependencyConditions);
    return this.jdbc.getJdbcOperations().query(builder.toString(), createAbsoluteRowMapper(action, anchorId, 0L),
            new Object[]{action.getShortName(), actionDetail.getShortName(), anchorId});
  }

  /**
   * @param action a {@link ChangeAction}.
   * @param actionDetail a {@link ActionDetail}.
   * @return all absolute dependencies (@see .isAbsolute()) for the given action and actionDetail and anchor being
   * null
   */
  public List<Dependency2> findAllAbsoluteByActionAndDetail(ChangeAction action, ActionDetail actionDetail) {

    StringBuilder builder = new StringBuilder();
    builder.append("select * from " + TABLE).append(" where action = ? and action_detail = ? and anchor_id is null").
        append(" and anchor_entry_id is null").
        append(" and ").append(absoluteDependencyConditions);
    return this.jdbc.getJdbcOperations().query(builder.toString(), createAbsoluteRowMapper(action, 0L, 0L),
            new Object[]{action.getShortName(), actionDetail.getShortName()});
  }

  /**
   * @param element a {@link RenrotixElement}.
   * @return all elements to which the given element contains a dependency, which is either cancelled in case the given
   * element changes or which must be updated in case this element changes. This function does only consider the
   * anchor element of the dependency, not the node generation / connection generation
   */
  public List<Dependency2> findAllByElement(RenrotixElement element) {

    StringBuilder query = new StringBuilder();
    // An anchor match counts only for the actions in ACTIONS_WITH_ANCHOR_ELEMENT; an
    // update_element_id match counts for any action. :elementId is bound once and used in both
    // places. terminateAllByElement deletes with the same condition, so the two must stay in step.
    query.append("select * from " + TABLE).
           // execute queries for addition and value change by checking that the element is anchor element
           append(" where (anchor_id = :elementId and action in (:actions)) or ").
           // execute queries where the given element must be updated
           append("update_element_id = :elementId");

    Map<String, Object> params = new HashMap<>();
    params.put("elementId", element.getId());
    // Bound as a list, so the named template expands it into in (...).
    params.put("actions", ACTIONS_WITH_ANCHOR_ELEMENT);

    return this.jdbc.query(query.toString(), params, createRowMapper());
  }

  /**
   * @param element RenrotixElement to which to find all dependencies.
   * @return all dependencies to the given element
   */
  public List<Dependency2> findAllByElementToUpdate(RenrotixElement element) {
    return findAllByElementIdToUpdate(element.getId());
  }

  /**
   * @param elementId RenrotixElement id to which to find all dependencies.
   * @return all dependencies to the given element
   */
  public List<Dependency2> findAllByElementIdToUpdate(Long elementId) {
    StringBuilder builder = new StringBuilder();
    builder.append("select * from " + TABLE).append(" where update_element_id = ?");
    return this.jdbc.getJdbcOperations().query(builder.toString(), createRowMapper(), new Object[]{elementId});
  }

  /**
   * @param elementId RenrotixElement id to which to find all dependencies.
   * @param entryId DatasheetEntry id which to find all dependencies.
   * @return all dependencies to the given element and entry
   */
  public List<Dependency2> findAllByElementAndEntryToUpdate(Long elementId, Long entryId) {
    StringBuilder builder = new StringBuilder();
    builder.append("select * from " + TABLE).append(" where update_element_id = ? and update_entry_id = ?");
    return this.jdbc.getJdbcOperations().query(builder.toString(), createRowMapper(), new Object[]{elementId, entryId});
  }

  /**
   * @param elementId RenrotixElement id to which to find all dependencies.
   * @param entryIds DatasheetEntry id which to find all dependencies.
   * @return all dependencies to the given element and entries
   */
  public List<Dependency2> findAllByElementAndEntriesToUpdate(Long elementId, Collection<Long> entryIds) {

    // An empty collection does not give an empty result: it falls back to every dependency
    // updating the element, whatever its entry, and no empty list is bound into in (...).
    if (entryIds.isEmpty()) {
      return findAllByElementIdToUpdate(elementId);
    }

    StringBuilder builder = new StringBuilder();
    // The bracket opened here is closed after the value change clause so that the or stays inside
    // the update_element_id condition; without it, and would bind first and rows of other elements
    // would match.
    builder.append("select * from " + TABLE)
           .append(" where update_element_id = :updateElementId and (");

    builder.append("update_entry_id in (:entryIds) or");

    // if the dependency is a product of value change and originates with dependent properties, then the signature
    // gets changed which we must consider in this method if this updateEntry creates the update

    builder.append(" (update_entry_id is null and anchor_entry_id in (:entryIds)");
    builder.append(" and action = :valueChange and produced_action = :stateChange)");

    // close the clause
    builder.append(")");

    Map<String, Object> map = new HashMap<>(4);
    map.put("updateElementId", elementId);
    map.put("entryIds", entryIds);
    map.put("valueChange", ChangeAction.VALUE_CHANGE.getShortName());
    map.put("stateChange", ChangeAction.STATE_CHANGE.getShortName());

    return this.jdbc.query(builder.toString(), map, createRowMapper());
  }

  /**
   * @param element Element
   * @return all direct dependencies to the given element which are either not establishing a state inheritance or
   * they (AND THEN) do not produced a state change. Indirect stat inheritances are ignored
   */
  public List<Dependency2> findAllByElementToUpdateWithoutStateInheritance(RenrotixElement element) {
    // Only rows where both action and produced_action are the state change are left out. A row
    // with null in either column is not returned either, as <> against null is never true in SQL.
    // The same short name is bound twice.
    String query = "select * from " + TABLE + " where update_element_id = ? and (action <> ? or produced_action <> ?)";
    String action = ChangeAction.STATE_CHANGE.getShortName();
    return this.jdbc.getJdbcOperations().query(query, createRowMapper(), new Object[]{element.getId(), action, action});
  }

  /**
   * @return all absolute dependencies found for the given element in toUpdate position and action being produced
   */
  public List<Dependency2> findAllAbsoluteByElementToUpdateAndAction(RenrotixElement toUpdate, ChangeAction action) {
    String query = "select * from " + TABLE + " where update_element_id = ? and produced_action = ?" +
            " and " + absoluteDependencyConditions;
    return this.jdbc.getJdbcOperations().query(query, createRowMapper(), new Object[]{toUpdate.getId(),
        action.getShortName()});
  }

  /**
   * @return all dependencies for the given action and anchor element with null entry
   */
  public List<Dependency2> findAllByActionAndAnchorId(ChangeAction action, long anchorId) {
    // The id is a primitive long, so a null anchor cannot be passed.
    String query = "select * from " + TABLE + " where action = ? and anchor_id = ? and anchor_entry_id is null";
    return this.jdbc.getJdbcOperations().query(query, createRowMapper(), new Object[] {action.getShortName(), anchorId});
  }

  /**
   * @param entryToUpdateId an entry id.
   * @return all dependencies which modify the signature of the given entry
   */
  public List<Dependency2> findAllSignatureDependenciesFor(Long entryToUpdateId) {
    // Value change is bound for both action and produced_action.
    String query = "select * from " + TABLE + " where action = ? and update_entry_id = ? and produced_action = ?";
    String action = ChangeAction.VALUE_CHANGE.getShortName();
    return this.jdbc.getJdbcOperations().query(query, createRowMapper(),
        new Object[] {action, entryToUpdateId, action});
  }

  /**
   * @param node a {@link RenrotixNode}.
   * @return all dependencies with node generation > 0 anchored at the parent of the given node, or at its
   * top level if the node has no parent
   */
  public List<Dependency2> findAllRelativeDependenciesForNodeCreation(RenrotixNode node) {

    StringBuilder builder = new StringBuilder();
    builder.append("select * from " + TABLE).
      append(" where anchor_id = ? and node_generation > 0");

    // A node without a parent sits directly under its top level, so the top level id is the
    // anchor; getTopLevel() must then be non-null.
    Long parentId = node.getParent() != null ? node.getParent().getId() : node.getTopLevel().getId();

    return this.jdbc.getJdbcOperations().query(builder.toString(), createRowMapper(), new Object[]{parentId});
  }

  /**
   * @param connection a {@link RenrotixConnection}.
   * @return all dependencies to the source or target element of this connection that have a node generation of 0
   * and a correlation generation of 1. Additionally return all dependencies to the parents of the nodes of the given
   * connection with node generation == 1 and correlation generation == 1
   */
  public List<Dependency2> findAllRelativeDependenciesForConnectionCreation(RenrotixConnection connection) {

    // Source and target may be the same node; a duplicate id in in (...) does no harm.
    List<Long> nodeIds  = new ArrayList<Long>();

    nodeIds.add(connection.getSourceNode().getId());
    nodeIds.add(connection.getTargetNode().getId());

    List<Long> parentIds = new ArrayList<Long>();

    // parentIds ends with zero, one or two ids. With none, the second branch runs, as an empty
    // list would expand to in ().
    if (connection.getSourceNode().getParent() != null) {
      parentIds.add(connection.getSourceNode().getParent().getId());
    }
    if (connection.getTargetNode().getParent() != null) {
      parentIds.add(connection.getTargetNode().getParent().getId());
    }

    // if we dont have a parent, execute the happy case query,
    // otherwise the parents are added as anchors as well (see default case)

    // null correlatorType is also accepted because this kind of dependencies has also to be executed

    if(parentIds.size() > 0) {
      // default case, also consider parentIds as anchors
      StringBuilder builder = new StringBuilder();
      // Anchors at the nodes themselves need node_generation 0, anchors at their parents need
      // node_generation 1; both need correlation_generation 1.
      builder.append("select * from " + TABLE).
        append(" where ");
      // add correlatorType condition
      builder.append("(correlation_type_id is null or correlation_type_id = :connectionTypeId) and (");
      // add first case
      builder.append("(anchor_id in ( :nodeIds ) and node_generation = 0 ").
        // connection update where one of the node is a correlator
        append("and correlation_generation = 1").
        // add second case
        append(") or (anchor_id in ( :parentIds ) and node_generation = 1 ").
        append("and correlation_generation = 1))");

      Map<String, Object> map = new HashMap<>(3);
      map.put("connectionTypeId", connection.getRenrotixType().getId());
      map.put("nodeIds", nodeIds);
      map.put("parentIds", parentIds);
      return this.jdbc.query(builder.toString(), map, createRowMapper());
    }
    else {
      // happy case
      StringBuilder builder = new StringBuilder();
      builder.append("select * from " + TABLE).
        append(" where ");
      // Rows without a correlation type match every connection type.
      builder.append("(correlation_type_id is null or correlation_type_id = :connectionTypeId) and ");
      // add first case
      builder.append("anchor_id in ( :nodeIds ) and node_generation = 0 ").

        // connection update where one of the node is a correlator
        append("and correlation_generation = 1");

      Map<String, Object> map = new HashMap<>(2);
      map.put("nodeIds", nodeIds);
      map.put("connectionTypeId", connection.getRenrotixType().getId());
      return this.jdbc.query(builder.toString(), map, createRowMapper());
    }
  }

  /**
   * @return all distinct anchorIds of dependencies which update the given element in the given entry, whose
   * produced action is valueChange and whose anchor entry is not null
   */
  public List<Long> findAllAnchorIdsByValueChangeAndAnchorEntryIdNotNullAndUpdateElementAndUpdateEntry(
      RenrotixElement element, DatasheetEntry entry){

    // DISTINCT because several dependencies can share one anchor; each anchor id appears once.
    StringBuilder builder = new StringBuilder()
      .append("select DISTINCT ").append("anchor_id")
      .append(" from ").append(TABLE)
      .append(" where ").append("produced_action").append(" = ?")
      .append(" AND ").append("anchor_entry_id IS NOT NULL")
      .append(" and ").append("update_element_id").append(" = ?")
      .append(" AND ").append("update_entry_id").append(" = ?");

    return this.jdbc.getJdbcOperations().query(builder.toString(), new LongRowMapper(),
                                               new Object[]{ChangeAction.VALUE_CHANGE.getShortName(),
                                               element.getId(), entry.getId()});
  }

  /**
   * @return the total number of dependencies available
   */
  public Integer countAll() {
    // The named template takes an empty map when there are no parameters.
    return this.jdbc.queryForObject("select count(*) from " + TABLE, Collections.emptyMap(), Integer.class);
  }

  /**
   * @param element a {@link RenrotixElement}.
   * @return id of the topLevel containing the given element
   */
  private static Long getTopLevelId(RenrotixElement element) {

    // A null element gives null, so dependencies without an anchor or update element store null in
    // the derived columns.
    if (element == null) {
      return null;
    }

    // TODO what if connection between top level and some node?
    if (element.getIsTopLevel()) {
      return element.getId();
    }
    else if (element.getIsConnection()) {
      // A connection counts as belonging to its source side's top level; the target side is not
      // looked at.
      return ((RenrotixConnection) element).getSourceTopLevelId();
    }
    else {
      // use the leaf node top level
      return ((RenrotixNode) element).getTopLevel().getId();
    }
  }

  /**
   * @param element a {@link RenrotixElement}.
   * @return id of the aspect containing the given element, null for top levels
   */
  private static Long getAspectId(RenrotixElement element) {

    // Top levels and a null element have no aspect, so the column is stored as null.
    if (element == null || element.getIsTopLevel()) {
      return null;
    }

    if (element.getIsConnection()) {
      return ((RenrotixConnection) element).getSourceAspectId();
    }
    else {
      // Anything neither top level nor connection is cast to RenrotixNode; another element kind would
      // throw ClassCastException.
      return ((RenrotixNode) element).getAspect().getId();
    }
  }

  /**
   * @return a Map with setup parameters for the JDBC template based on the given dependency
   */
  private static Map<String, Object> convertToMap(Dependency2 dependency) {

    // Keys are column names of TABLE for the insert that returns the generated key; id is left out
    // so the database assigns it. The derived top level and aspect ids are what
    // findAllAbsoluteByTopLevelAnchorIds and findAllAbsoluteByAspectAnchorIds filter on.
    RenrotixElement anchorElement = dependency.getAnchorElement();
    RenrotixElement elementToUpdate = dependency.getElementToUpdate();

    Map<String, Object> map = new HashMap<>();
    // Action, action detail, produced action and produced action detail must be non-null, as
    // getShortName() is called on each.
    map.put("action", dependency.getAction().getShortName());
    map.put("action_detail", dependency.getActionDetail().getShortName());
    map.put("node_generation", dependency.getNodeGeneration());
    map.put("correlation_generation", dependency.getConnectionGeneration());
    map.put("anchor_id", dependency.getAnchorId());
    DatasheetEntry entry = dependency.getAnchorEntry();
    map.put("anchor_entry_id", entry == null ? null : entry.getId());
    map.put("update_element_id", elementToUpdate == null ? null : elementToUpdate.getId());
    DatasheetEntry update = dependency.getEntryToUpdate();
    map.put("update_entry_id", update == null ? null : update.getId());
    RenrotixConnectionType type = dependency.getConnectionType();
    map.put("correlation_type_id", type == null ? null : type.getId());
    RenrotixAspectType aspectType = dependency.getAspectType();
    map.put("aspect_type_id", aspectType == null ? null : aspectType.getId());
    map.put("produced_action", dependency.getProducedAction().getShortName());
    map.put("produced_action_detail", dependency.getProducedActionDetail().getShortName());
    map.put("anchor_top_level_id", getTopLevelId(anchorElement));
    map.put("anchor_aspect_id", getAspectId(anchorElement));
    map.put("update_top_level_id", getTopLevelId(elementToUpdate));
    map.put("update_aspect_id", getAspectId(elementToUpdate));

    return map;

  }

  /**
   * @param dependency a Dependency
   * @param withId true if an update statement is prepared. Whether or not to include the id also in the setup
   * @return an array of objects to be set into the supposed update or insert statement containing all arguments
   */
  private static Object[] getArgs(Dependency2 dependency, boolean withId) {

    // The array order must match the column order of the update statement in persist and of the
    // insert in batchInsert; with withId the id comes last for where id = ?. A column added in one
    // place must be added in all three, and in convertToMap.
    RenrotixElement anchorElement = dependency.getAnchorElement();
    RenrotixElement elementToUpdate = dependency.getElementToUpdate();
    DatasheetEntry anchorEntry = dependency.getAnchorEntry();
    DatasheetEntry entryToUpdate = dependency.getEntryToUpdate();
    RenrotixConnectionType connectionType = dependency.getConnectionType();
    RenrotixAspectType aspectType = dependency.getAspectType();

    if (withId) {
      return new Object[]{dependency.getAction().getShortName(), dependency.getActionDetail().getShortName(),
          dependency.getNodeGeneration(), dependency.getConnectionGeneration(),
          dependency.getAnchorId(), anchorEntry == null ? null : anchorEntry.getId(),
          elementToUpdate == null ? null : elementToUpdate.getId(),
          entryToUpdate == null ? null : entryToUpdate.getId(),
          connectionType == null ? null : connectionType.getId(),
          aspectType == null ? null : aspectType.getId(),
          dependency.getProducedAction().getShortName(),
          dependency.getProducedActionDetail().getShortName(),
          getTopLevelId(anchorElement),
          getAspectId(anchorElement),
          getTopLevelId(elementToUpdate),
          getAspectId(elementToUpdate),
          dependency.getId()};
    }
    else {
      return new Object[]{dependency.getAction().getShortName(), dependency.getActionDetail().getShortName(),
          dependency.getNodeGeneration(), dependency.getConnectionGeneration(),
          dependency.getAnchorId(), anchorEntry == null ? null : anchorEntry.getId(),
          elementToUpdate == null ? null : elementToUpdate.getId(),
          entryToUpdate == null ? null : entryToUpdate.getId(),
          connectionType == null ? null : connectionType.getId(),
          aspectType == null ? null : aspectType.getId(),
          dependency.getProducedAction().getShortName(),
          dependency.getProducedActionDetail().getShortName(),
          getTopLevelId(anchorElement),
          getAspectId(anchorElement),
          getTopLevelId(elementToUpdate),
          getAspectId(elementToUpdate)};
    }
  }

  /**
   * Adds or re-persists the given {@link Dependency2} in the DB.
   */
  public boolean persist(Dependency2 dependency) {

    // Self-dependencies are rejected before any write, by an IllegalArgumentException rather than
    // a false return.
    if (dependency.isSelfDependency()) {
      logger.error("Tried to save a self-dependency (" + dependency + ") -> possible severe server bug. Abort operation");
      throw new IllegalArgumentException("Self-Dependencies will not be persisted. Abort operation");
    }

    // A set id means update. True only when exactly one row changed, so a row deleted in the
    // meantime gives false. This path does not notify the dependency cache.
    if (dependency.getId() != null) {
      String statement = "update " + TABLE + " set action = ?, action_detail = ?, node_generation = ?, " +
          "correlation_generation = ?, anchor_id = ?, anchor_entry_id = ?, update_element_id = ?, " +
          "update_entry_id = ?, correlation_type_id = ?, aspect_type_id = ?, " +
          "produced_action = ?, produced_action_detail = ?, " +
          "anchor_top_level_id = ?, anchor_aspect_id = ?, update_top_level_id = ?, " +
          "update_aspect_id = ? where id = ?";
      int updateCount = this.jdbc.getJdbcOperations().update(statement, getArgs(dependency, true));
      return updateCount == 1;
    }
    else {
      // The generated key is set on the object before the cache is told, so the cache sees the id.
      long dependencyId = getInsert(TABLE).executeAndReturnKey(convertToMap(dependency)).longValue();
      dependency.setId(dependencyId);
      CacheGrabber.getCache().getDependencyCache().handleNewDependency(dependency);
      return true;
    }
  }

  /**
   * Inserts all the given dependencies with one SQL batch
   */
  protected boolean batchInsert(List<Dependency2> newDependencies) {

    // An empty list returns true without running a statement.
    if (newDependencies.isEmpty()) {
      return true;
    }

    List<Object[]> batchArgs = new ArrayList<>();
    for (Dependency2 dependency : newDependencies) {
      batchArgs.add(getArgs(dependency, false));
    }

    String statement = "insert into " + TABLE + " (" +
        "action, action_detail, node_generation, " +
        "correlation_generation, anchor_id, anchor_entry_id, " +
        "update_element_id, update_entry_id, correlation_type_id, " +
        "aspect_type_id, produced_action, produced_action_detail, " +
        "anchor_top_level_id, anchor_aspect_id, update_top_level_id, " +
        "update_aspect_id) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    // batchUpdate hands back no generated keys, so these dependencies keep their missing ids, and
    // the cache is not notified here; persistAll does that.
    this.jdbc.getJdbcOperations().batchUpdate(statement, batchArgs);

    return true;
  }

  /**
   * Adds or re-persists the all given {@link Dependency2}s in the DB. newDependencies are inserted
   * with the batch mechanism.
   */
  public boolean persistAll(Collection<Dependency2> dependencies) {

    // An empty collection returns true without touching the database or the cache.
    if (dependencies.isEmpty()) {
      return true;
    }

    boolean success = true;
    List<Dependency2> newDependencies = new ArrayList<>();

    for (Dependency2 dependency : dependencies) {
      // Only ids above zero count as stored; null, zero or negative ids go to the batch insert.
      if (dependency.getId() != null && dependency.getId() > 0) {
        // success && short-circuits, so after the first failed update the remaining updates are
        // not attempted and the batch insert below is skipped.
        success = success && persist(dependency);
      } else {
        newDependencies.add(dependency);
      }
    }

    if (success && !newDependencies.isEmpty()) {
      batchInsert(newDependencies);
    }

    // The whole collection goes to the cache, already stored and new ones alike, whether or not
    // success is true; batch-inserted ones still have no id here.
    CacheGrabber.getCache().getDependencyCache().handleNewDependencies(dependencies);

    return success;
  }

  /**
   * Removes the given dependency
   */
  protected boolean terminate(Dependency2 dependency) {

    // Checked only when assertions are enabled; a null id would then fail on unboxing.
    assert (dependency.getId() >= 0);
    int deleteCount = this.jdbc.getJdbcOperations().update("delete from " + TABLE + " where id = ?",
        new Object[]{dependency.getId()});

    // The cache is updated only when exactly one row went away.
    if (deleteCount == 1) {
      CacheGrabber.getCache().getDependencyCache().handleRemovedDependency(dependency);
      return true;
    } else {
      logger.error(
          "Deletion failed of " + getClass().getName() + " of dependency " + dependency.getId());
      return false;
    }
  }

  public int terminateAll() {
    // Deletes every row without touching the dependency cache and returns the row count.
    return this.jdbc.getJdbcOperations().update("delete from " + TABLE);
  }

  public boolean terminateAllResultingInValueChange() {

    // Returns true whatever the number of deleted rows; the cache is not updated.
    this.jdbc.getJdbcOperations().update("delete from " + TABLE +
                                         " where produced_action = ?",
                                         new Object[]{ChangeAction.VALUE_CHANGE.getShortName()});
    return true;
  }

  /**
   * @return the number of deleted dependencies. The element is either an anchor for the dependencies to be deleted or
   * (in case value change action occurs) it may be the element to be updated. In order to cancel dependencies affected
   * by this element it must only be checked if it is anchor element for change action or dependency.updateElement
   * for changes made before which may have produced valueChange events such that entries are updated
   */
  public int terminateAllByElement(RenrotixElement element) {

    StringBuilder query = new StringBuilder();
    // Same condition as findAllByElement, so the rows deleted are the ones it returns. The
    // dependency cache is not updated.
    query.append("delete from ").append(TABLE).
                                // execute queries for addition and value change only for anchor element
           append(" where (anchor_id = :elementId and action in (:actions)) or ").
                                // execute queries where the given element must be updated
           append("update_element_id").append(" = :elementId");

    Map<String, Object> params = new HashMap<>();
    params.put("elementId", element.getId());
    params.put("actions", ACTIONS_WITH_ANCHOR_ELEMENT);

    return jdbc.update(query.toString(), params);
  }

  /**
   * @param element RenrotixElement
   * @return the number of dependencies removed which fulfill one of the following conditions:
   * <ul>
   *   <li>
   *     The dependencies must either not inherit state changes or they must not produce state changes
   *     as resulting state events triggered due to indirect dependencies such as from Correlators should be avoided.
   *   </li>
   *   <li>
   *     The dependencies must update the given element
   *   </li>
   * </ul>
   */
  public int terminateAllByElementToUpdateWithoutStateInheritance(RenrotixElement element) {

    // Mirrors findAllByElementToUpdateWithoutStateInheritance; :action is bound once and used for
    // both columns.
    String query =  "delete from " + Dependency2DAO.TABLE +
                          " where update_element_id = :elementId and " +
                          "(action <> :action or produced_action <> :action)";
    Map<String, Object> params = new HashMap<>();
    params.put("elementId", element.getId());
    params.put("action", ChangeAction.STATE_CHANGE.getShortName());
    return jdbc.update(query, params);
  }

  /**
   * Removes all dependencies which must update the given element in the given entry
   * @return number of terminated dependencies
   */
  public int terminateAllByElementAndEntryToUpdate(RenrotixElement element, DatasheetEntry entry) {

    Map<String, Long> map = new HashMap<String, Long>(2);
    map.put("elementId", element.getId());
    map.put("entryId", entry.getId());
    return jdbc.update("delete from " + TABLE +
        " where update_element_id = :elementId" +
        " and update_entry_id = :entryId", map);
  }

  /**
   * Removes all given dependencies
   */
  public boolean terminateAll(Collection<Dependency2> dependencies) {

    if (dependencies.isEmpty()) {
      return true;
    }

    // The set drops duplicate ids; dependencies with a null or non-positive id are skipped with a
    // warning.
    Set<Long> ids = new HashSet<Long>();
    for (Dependency2 dependency : dependencies) {
      Long dependencyId = dependency.getId();
      if (dependencyId != null && dependencyId > 0) {
        ids.add(dependencyId);
      } else {
        logger.warn("Dependency id is not set. Drop terminate dependency " + dependencyId);
      }
    }

    // With no usable id there is nothing to delete, and true is still returned.
    if (ids.isEmpty()) {
      return true;
    }

    String statement = "delete from " + TABLE + " where id in (:ids)";

    // idSet only feeds the log line, whose count is the number of distinct ids asked for, not the
    // rows actually deleted.
    Set<Long> idSet = new HashSet<Long>(ids);
    Map<String, List<Long>> map = new HashMap<>(1);
    // Ids are deleted per part from splitCollection with a size of 1000, one statement each,
    // reusing the same map. The dependency cache is not informed.
    for (List<Long> part : CollectionUtils.splitCollection(ids, 1000)) {
      map.put("ids",  part);
      jdbc.update(statement, map);
    }

    logger.info("Removed " + idSet.size() + " dependencies");

    return true;
  }

  /**
   * @param element AspectElement
   */
  public void removeElementIdentifierFor(RenrotixElement element, DatasheetEntry entry) {

    // Absolute value change dependencies anchored at the element and entry; with a null entry,
    // those anchored at the element with no entry.
    List<Dependency2> dependencies = findAllAbsoluteByActionAndAnchor(
        ChangeAction.VALUE_CHANGE, element, entry);

    // Each row must have an element to update, since its id is compared. Only rows updating the
    // element itself with no entry to update are removed.
    for (Dependency2 d : dependencies) {

      // delete the dependency if it updates the given element itself
      // and no entry to update is set
      if (element.getId().equals(d.getElementToUpdate().getId()) &&
         d.getEntryToUpdate() == null) {
        // The result is ignored; a failed delete is only logged inside terminate.
        terminate(d);
      }
    }
  }
}

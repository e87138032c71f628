/*
 * Projects and filters datasheet entry proxies, matching a type by comparing each proxy's type
 * string with the enum's title. A null collection or null type gives an empty list or null. Only
 * the lookups by type and the id collector skip obsolete proxies.
 */
package com.renrotix.util;

import com.renrotix.datasheet.proxy.DatasheetEntryProxy;
import com.renrotix.model.EDatasheetType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DatasheetEntryProxyUtils extends ScopeEntityProxyUtils {

  public static List<String> collectTitles(Collection<DatasheetEntryProxy> proxies)
  {
    List<String> titles = new ArrayList<>();

    if (proxies != null) {
      for (DatasheetEntryProxy proxy : proxies) {
        titles.add(proxy.getTitle());
      }
    }

    return titles;
  }

  public static List<String> findTitlesByType(Collection<DatasheetEntryProxy> proxies, EDatasheetType datasheetType)
  {
    List<String> titles = new ArrayList<>();

    if (proxies != null && datasheetType != null) {
      String type = datasheetType.getTitle();
      for (DatasheetEntryProxy proxy : proxies) {
        // Obsolete proxies are not filtered out here, unlike in findByType and findAllByType.
        if (proxy.getType().equals(type)) {
          titles.add(proxy.getTitle());
        }
      }
    }

    return titles;
  }

  public static List<String> collectTitlesAndExcludeType(Collection<DatasheetEntryProxy> proxies, EDatasheetType datasheetType)
  {
    List<String> titles = new ArrayList<>();

    if (proxies != null && datasheetType != null) {

      String type = datasheetType.getTitle();
      for (DatasheetEntryProxy proxy : proxies) {
        // Every proxy whose type string differs from the title is kept, obsolete ones included.
        if (!proxy.getType().equals(type)) {
          titles.add(proxy.getTitle());
        }
      }
    }

    return titles;
  }

  public static List<Long> findAllCurrentIds(Collection<DatasheetEntryProxy> proxies)
  {
    List<Long> result = new ArrayList<>();

    if (proxies != null) {
      for (DatasheetEntryProxy proxy : proxies) {
        // An id counts only if it is set, greater than zero and on a non-obsolete proxy; for ids
        // null, 0 and 7, only 7 is returned, and only when that proxy is current.
        if (proxy != null && proxy.getServerId() != null && proxy.getServerId() > 0L && !proxy.isObsolete()) {
          result.add(proxy.getServerId());
        }
      }
    }

    return result;
  }

  public static DatasheetEntryProxy findByType(Collection<DatasheetEntryProxy> proxies, EDatasheetType datasheetType)
  {
    if (proxies == null || datasheetType == null) {
      return null;
    }

    String type = datasheetType.getTitle();
    for (DatasheetEntryProxy proxy : proxies) {
      // Null entries are skipped before getType is called, and the first current match in
      // iteration order is returned.
      if (proxy != null && proxy.getType().equals(type) && !proxy.isObsolete()) {
        return proxy;
      }
    }

    return null;
  }

  public static List<DatasheetEntryProxy> findAllByType(Collection<DatasheetEntryProxy> proxies, EDatasheetType datasheetType)
  {
    List<DatasheetEntryProxy> result = new ArrayList<>();

    if (proxies == null || datasheetType == null) {
      return result;
    }

    String type = datasheetType.getTitle();
    for (DatasheetEntryProxy proxy : proxies) {
      if (proxy != null && proxy.getType().equals(type) && !proxy.isObsolete()) {
        result.add(proxy);
      }
    }

    return result;
  }

}

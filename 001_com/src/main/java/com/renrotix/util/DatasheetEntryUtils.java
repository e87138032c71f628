/*
 * Filters, groups and projects datasheet entries by datasheet id, title, type or obsolete flag.
 * Every method treats a null or empty collection as having no entries and returns a new empty list
 * or map, or null for single lookups. Scans run in iteration order, so the single-result finders
 * return the first match, and type checks compare enum references.
 */
package com.renrotix.util;

import com.renrotix.datasheet.Formula;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DatasheetEntryUtils extends NamedEntityUtils {

  public static Map<Long, List<DatasheetEntry>> toDatasheetIdMap(Collection<DatasheetEntry> entries)
  {
    Map<Long, List<DatasheetEntry>> map = new HashMap<>();

    if (entries != null && entries.size() > 0) {
      for (DatasheetEntry entry : entries) {
        // Entries are grouped under their datasheet's id, keeping input order within each list;
        // entries of datasheets 1, 2, 1 give {1=[e1,e3], 2=[e2]}.
        List<DatasheetEntry> list = map.computeIfAbsent(entry.getDatasheet().getId(), k -> new ArrayList<>());
        list.add(entry);
      }
    }

    return map;
  }

  public static DatasheetEntry findWithUniqueTitleByTitle(Collection<DatasheetEntry> entries, String title)
  {
    if (entries != null && entries.size() > 0) {
      for (DatasheetEntry entry : entries) {
        // Only entries whose type reports withUniqueTitle are considered, and the title must match
        // exactly, including case.
        if (entry.getRenrotixType().withUniqueTitle() && entry.getTitle().equals(title)) {
          return entry;
        }
      }
    }

    return null;
  }

  public static DatasheetEntry findByTitleIgnoreCase(Collection<DatasheetEntry> entries, String title)
  {
    if (entries != null && entries.size() > 0) {
      for (DatasheetEntry entry : entries) {
        if (entry.getTitle().equalsIgnoreCase(title)) {
          return entry;
        }
      }
    }

    return null;
  }

  public static DatasheetEntry findByTitlePartIgnoreCase(Collection<DatasheetEntry> entries, String titlePart)
  {
    if (entries != null && entries.size() > 0) {

      // The part is lowercased once, before the loop; when entries are present a null titlePart
      // throws here, while an empty collection returns null without reading it.
      String part = titlePart.toLowerCase();
      for (DatasheetEntry entry : entries) {
        // Both sides are lowercased with the default locale, so the first entry whose title
        // contains the part, ignoring case, is returned.
        if (entry.getTitle().toLowerCase().contains(part)) {
          return entry;
        }
      }
    }

    return null;
  }

  public static List<DatasheetEntry> findAllByDatasheetId(Collection<DatasheetEntry> entries, Long datasheetId)
  {
    List<DatasheetEntry> result = new ArrayList<>();

    if (entries != null && entries.size() > 0) {
      for (DatasheetEntry entry : entries) {
        // Matching uses the datasheet id's equals, so a null datasheetId matches nothing.
        if (entry.getDatasheet().getId().equals(datasheetId)) {
          result.add(entry);
        }
      }
    }

    return result;
  }

  public static List<DatasheetEntry> findAllCurrent(Collection<DatasheetEntry> entries)
  {
    List<DatasheetEntry> filtered = new ArrayList<>();

    if (entries != null && entries.size() > 0) {
      for (DatasheetEntry entry : entries) {
        if (!entry.getObsolete()) {
          filtered.add(entry);
        }
      }
    }

    return filtered;
  }

  public static List<String> findAllDefaultFormulas(Collection<DatasheetEntry> entries)
  {
    List<String> formulas = new ArrayList<>();

    if (entries != null && entries.size() > 0) {
      for (DatasheetEntry entry : entries) {
        // The default value string itself is collected once per qualifying entry, so equal
        // formulas from different entries all appear.
        if (Formula.isFormula(entry.getDefaultValue())) {
          formulas.add(entry.getDefaultValue());
        }
      }
    }

    return formulas;
  }

  public static DatasheetEntry findByType(Collection<DatasheetEntry> entries, EDatasheetType type)
  {
    if (entries != null && entries.size() > 0) {
      for (DatasheetEntry entry : entries) {
        if (entry.getRenrotixType() == type) {
          return entry;
        }
      }
    }

    return null;
  }

  public static DatasheetEntry findByTypeAndTitle(Collection<DatasheetEntry> entries, EDatasheetType type, String title)
  {
    if (entries != null && entries.size() > 0) {
      for (DatasheetEntry entry : entries) {
        // Both the type and the exact title must match, and the first such entry wins.
        if (entry.getRenrotixType() == type && entry.getTitle().equals(title)) {
          return entry;
        }
      }
    }

    return null;
  }

  public static List<DatasheetEntry> findAllByType(Collection<DatasheetEntry> entries, EDatasheetType type)
  {
    List<DatasheetEntry> filtered = new ArrayList<>();

    if (entries != null && entries.size() > 0) {
      for (DatasheetEntry entry : entries) {
        if (entry.getRenrotixType() == type) {
          filtered.add(entry);
        }
      }
    }

    return filtered;
  }

  public static List<DatasheetEntry> findAllExceptType(Collection<DatasheetEntry> entries, EDatasheetType type)
  {
    List<DatasheetEntry> filtered = new ArrayList<>();

    if (entries != null && entries.size() > 0) {
      for (DatasheetEntry entry : entries) {
        // This is the inverse of findAllByType: together the two split the input with no entry in
        // both lists.
        if (entry.getRenrotixType() != type) {
          filtered.add(entry);
        }
      }
    }

    return filtered;
  }

  public static List<DatasheetEntry> findAllByTypes(Collection<DatasheetEntry> entries, Collection<EDatasheetType> types)
  {
    List<DatasheetEntry> filtered = new ArrayList<>();

    // A null or empty types collection yields an empty list rather than all entries.
    if (entries != null && entries.size() > 0 && types != null && types.size() > 0) {
      for (DatasheetEntry entry : entries) {
        if (types.contains(entry.getRenrotixType())) {
          filtered.add(entry);
        }
      }
    }

    return filtered;
  }

  public static List<DatasheetEntry> findAllWithFiles(Collection<DatasheetEntry> entries)
  {
    List<DatasheetEntry> filtered = new ArrayList<>();

    if (entries != null && entries.size() > 0) {
      for (DatasheetEntry entry : entries) {
        // Whether an entry counts as having files is decided by its type's hasFiles, not by the
        // entry itself.
        if (entry.getRenrotixType().hasFiles()) {
          filtered.add(entry);
        }
      }
    }

    return filtered;
  }

  public static List<String> collectTitles(Collection<DatasheetEntry> entries)
  {
    List<String> titles = new ArrayList<>();

    if (entries != null && entries.size() > 0) {
      for (DatasheetEntry entry : entries) {
        titles.add(entry.getTitle());
      }
    }

    return titles;
  }

  public static List<String> collectLabels(Collection<DatasheetEntry> entries, Locale locale)
  {
    List<String> titles = new ArrayList<>();

    if (entries != null && entries.size() > 0) {
      for (DatasheetEntry entry : entries) {
        // Labels are resolved per entry for the given locale and kept in input order, one per
        // entry.
        titles.add(entry.getLabel(locale));
      }
    }

    return titles;
  }

}

package com.renrotix.datasheet;

import com.renrotix.model.EDatasheetType;
import com.renrotix.model.proxy.FileLinkProxy;
import com.renrotix.model.proxy.Locator;
import com.renrotix.util.FileLinkProxyUtils;
import com.renrotix.util.LocatorUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores the difference between two list values of the following types, depending on the type of the entry:
 * <ul>
 *      <li>{@link EDatasheetType#FILE_TYPES}: {@link FileLinkProxy}.
 *      <li>{@link EDatasheetType#ELEMENT_LINKS_TYPES}: {@link Locator}.
 * </ul>
 * <p>
 * Items are compared by their ids.
 * <p>
 * Removed means that old value contains this element, but new value doesn't.
 * <p>
 * Added means that the value didn't contain this element before, but it's there after.
 */
public class EntryValueDifference {

    private DatasheetEntryValue oldEntryValue;
    private DatasheetEntryValue newEntryValue;

    private List removedItems;
    private List addedItems;

    /**
     * @param removedItems Type should be the same as in the values' list.
     * @param addedItems Type should be the same as in the values' list.
     */
    public EntryValueDifference(DatasheetEntryValue oldEntryValue, DatasheetEntryValue newEntryValue, List removedItems, List addedItems) {
        this.oldEntryValue = oldEntryValue;
        this.newEntryValue = newEntryValue;
        this.removedItems = removedItems;
        this.addedItems = addedItems;
    }

    public DatasheetEntryValue getOldEntryValue() {
        return oldEntryValue;
    }

    public DatasheetEntryValue getNewEntryValue() {
        return newEntryValue;
    }

    public List getRemovedItems() {
        return removedItems;
    }

    public List getAddedItems() {
        return addedItems;
    }

    /**
     * True when some item is in both old and new, so at least one side was not fully replaced.
     * Example: old [1,2] and new [3] give removed 2 of 2 and added 1 of 1, so false. Two empty
     * lists also give false.
     */
    public boolean hasReducedLists() {
        return removedItems.size() < ((List)oldEntryValue.getEvaluatedValue()).size()
                || addedItems.size() < ((List)newEntryValue.getEvaluatedValue()).size();
    }

    /**
     * @return
     *      <ul>
     *          <li>a difference of {@link FileLinkProxy} objects in case of a type with files. The values need to store the {@link FileLinkProxy} objects.
     *          <li>a difference of {@link Locator} objects in case of {@link EDatasheetType#ELEMENT_LINKS_TYPES} type. The values need to store the {@link Locator} objects.
     *      </ul>
     */
    public static EntryValueDifference create(DatasheetEntryValue oldEntryValue, DatasheetEntryValue newEntryValue) {
        if (oldEntryValue.getEntry().getId().equals(newEntryValue.getEntry().getId())
                && oldEntryValue.getEntry().getId().equals(newEntryValue.getEntry().getId())) {
            // The old value's entry decides the type. The check above ensures both values share
            // the entry id.
            EDatasheetType datasheetType = oldEntryValue.getEntry().getRenrotixType();
            // Files are checked before element links, so a type matching both gets a file
            // difference.
            if (datasheetType.hasFiles()) {
                return createFileDifference(oldEntryValue, newEntryValue);
            } else if (datasheetType.isElementLinksType()) {
                    return createLocatorDifference(oldEntryValue, newEntryValue);
            } else {
                throw new IllegalArgumentException(
                        "This class supports only the following EDatasheetTypes: " +
                        String.join(", ", EDatasheetType.collectTitles(EDatasheetType.FILE_TYPES)) +
                        String.join(", ", EDatasheetType.collectTitles(EDatasheetType.ELEMENT_LINKS_TYPES)) );
            }
        } else {
            throw new IllegalArgumentException("The two values must belong to the same element and entry to calculate the difference!");
        }
    }


    /**
     * Set difference by id in both directions. Removed keeps the old list's order and added keeps
     * the new list's order. Example: old ids [1,2,3] and new ids [3,4] give removed [1,2] and
     * added [4].
     */
    private static EntryValueDifference createFileDifference(DatasheetEntryValue oldEntryValue, DatasheetEntryValue newEntryValue) {
        List<FileLinkProxy> oldFiles = (List<FileLinkProxy>) oldEntryValue.getEvaluatedValue();
        List<FileLinkProxy> newFiles = (List<FileLinkProxy>) newEntryValue.getEvaluatedValue();

        // Items with equal ids count as the same even if their other fields differ. The hash set
        // keeps each lookup from scanning the list.
        Set<Long> currentFileIds = new HashSet(FileLinkProxyUtils.getIds(newFiles));
        List<FileLinkProxy> removedFiles = new ArrayList<>();
        for (FileLinkProxy oldFile : oldFiles) {
            if (!currentFileIds.contains(oldFile.getId())) {
                removedFiles.add(oldFile);
            }
        }
        Set<Long> previousFileIds = new HashSet(FileLinkProxyUtils.getIds(oldFiles));
        List<FileLinkProxy> addedFiles = new ArrayList<>();
        for (FileLinkProxy currentFile : newFiles) {
            if (!previousFileIds.contains(currentFile.getId())) {
                addedFiles.add(currentFile);
            }
        }

        return new EntryValueDifference(oldEntryValue, newEntryValue, removedFiles, addedFiles);
    }

    /**
     * Same id-based difference as for files, applied to Locator lists.
     */
    private static EntryValueDifference createLocatorDifference(DatasheetEntryValue oldEntryValue, DatasheetEntryValue newEntryValue) {
        List<Locator> oldLocators = (List<Locator>) oldEntryValue.getEvaluatedValue();
        List<Locator> newLocators = (List<Locator>) newEntryValue.getEvaluatedValue();

        Set<Long> currentIds = new HashSet(LocatorUtils.getIds(newLocators));
        List<Locator> removedLocators = new ArrayList<>();
        for (Locator oldLocator : oldLocators) {
            if (!currentIds.contains(oldLocator.getId())) {
                removedLocators.add(oldLocator);
            }
        }
        Set<Long> previousIds = new HashSet(LocatorUtils.getIds(oldLocators));
        List<Locator> addedLocators = new ArrayList<>();
        for (Locator currentLocator : newLocators) {
            if (!previousIds.contains(currentLocator.getId())) {
                addedLocators.add(currentLocator);
            }
        }

        return new EntryValueDifference(oldEntryValue, newEntryValue, removedLocators, addedLocators);
    }
}

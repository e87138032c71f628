/*
 * Shared state for a copy run: a set of entry references to copy and one element reference
 * transformation. Callers fill both through the getters, which return the live objects, and the
 * query methods read from them.
 */
package com.renrotix.model.manipulation.copy;

import com.renrotix.formula.ElementReferenceTransformation;
import com.renrotix.formula.reference.AbsoluteReference;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CopyContext {
    private Set<AbsoluteReference> entriesToCopy = new HashSet<>();
    private ElementReferenceTransformation referenceTransformation = new ElementReferenceTransformation();

    /**
     * Groups entries by their element into a new map on every call; the order within each list
     * follows HashSet iteration and is unspecified.
     */
    public Map<RenrotixElement, List<DatasheetEntry>> getEntriesByElement(){
        Map<RenrotixElement, List<DatasheetEntry>> entriesByElement = new HashMap<>();
        for(AbsoluteReference currentEntry : entriesToCopy){
            List<DatasheetEntry> currentList = entriesByElement.get(currentEntry.getElement());
            if(currentList == null){
                currentList = new ArrayList<>();
                currentList.add(currentEntry.getEntry());
                entriesByElement.put(currentEntry.getElement(), currentList);
            }
            else {
                currentList.add(currentEntry.getEntry());
            }
        }
        return entriesByElement;
    }

    public Set<RenrotixElement> findCopiedElements(){
        // Collects the values of the non-identity element transformations, so an element reached
        // by several transformations appears once.
        Set<RenrotixElement> copiedElements = new HashSet<>(referenceTransformation.getNonIdentTransformationsForElements().values());
        return copiedElements;
    }

    public boolean contains(RenrotixElement element){
        // Linear scan over the values of the id map; with no transformations the result is false.
        for(Long originId : referenceTransformation.getNonIdentTransformationsForElementsIds().values()){
            if(originId.equals(element.getId())){
                return true;
            }
        }
        return false;
    }

    public Set<AbsoluteReference> getEntriesToCopy() {
        return entriesToCopy;
    }

    public ElementReferenceTransformation getReferenceTransformation() {
        return referenceTransformation;
    }
}

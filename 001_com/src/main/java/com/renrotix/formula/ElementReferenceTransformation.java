/*
 * Maps elements by id to replacement elements. Two maps are kept in step by
 * addNonIdentTransformation: original id to new element, and original id to new id. Lookups by
 * element fall back to the element itself when no mapping exists.
 */
package com.renrotix.formula;

import com.renrotix.model.element.RenrotixElement;

import java.util.HashMap;
import java.util.Map;

/**
 * Used for mapping of reference identifiers. 
 */
public class ElementReferenceTransformation {
    private final Map<Long, RenrotixElement> nonIdentTransformationsForElements = new HashMap<>();
    private final Map<Long,Long> nonIdentTransformationsForElementsIds = new HashMap<>();

    /**
     * Returns the live map, so entries put into it directly are not mirrored in the id map.
     */
    public Map<Long, RenrotixElement> getNonIdentTransformationsForElements() {
        return nonIdentTransformationsForElements;
    }

    public Map<Long, Long> getNonIdentTransformationsForElementsIds() {
        return nonIdentTransformationsForElementsIds;
    }

    public RenrotixElement transformReference(RenrotixElement preImage){
        // A null element or one without a mapping comes back unchanged, so unmapped references
        // keep pointing at their original element.
        if(preImage==null || !hasNonIdentTransformation(preImage)) return preImage;
        return nonIdentTransformationsForElements.get(preImage.getId());
    }

    /**
     * Unlike the element overload, this returns null when the id has no mapping.
     */
    public RenrotixElement transformReference(Long preImageId){
        return nonIdentTransformationsForElements.get(preImageId);
    }

    /**
     * Both maps are written under the original id; a second call with the same original id
     * replaces the earlier image in both.
     */
    public void addNonIdentTransformation(RenrotixElement preImage, RenrotixElement image){
        nonIdentTransformationsForElements.put(preImage.getId(),image);
        nonIdentTransformationsForElementsIds.put(preImage.getId(),image.getId());
    }

    public boolean hasNonIdentTransformation(RenrotixElement preImage){
        return nonIdentTransformationsForElements.containsKey(preImage.getId());
    }


}

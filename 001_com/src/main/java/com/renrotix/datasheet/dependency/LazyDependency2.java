/*
 * Dependency that is built from ids and loads its elements and entries only when they are first
 * requested. The constructor passes ids, actions and generations to Dependency2, then sets the
 * remaining inherited fields and the two DAO holders. Each getter looks up its object on the first
 * call when the matching id is set and stores it in the inherited field, so later calls return it
 * without another lookup. DependencyVertex.createSource and createTarget without caches call these
 * getters, so building vertices from this dependency triggers the loads.
 */
package com.renrotix.datasheet.dependency;

import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.type.RenrotixAspectType;
import com.renrotix.model.type.RenrotixConnectionType;

/**
 * Dependency which can load connected elements and datasheetEntries upon demand on their getters.
 */
public class LazyDependency2 extends Dependency2 {

    /**
     * Get anchorElements and elementsToUpdate from this holder.
     */
    private final ElementDAOHolder elementDAOHolder;

    /**
     * Get anchorEntries and entriesToUpdate from this holder.
     */
    private final DatasheetDAOHolder datasheetDAOHolder;

    public LazyDependency2(Long id,
                           ChangeAction action, ActionDetail actionDetail,
                           int nodeGeneration, int connectionGeneration,
                           Long anchorId, Long anchorEntryId,
                           RenrotixConnectionType connectionType, RenrotixAspectType aspectType,
                           Long elementToUpdateId, Long entryToUpdateId,
                           ChangeAction producedAction, ActionDetail producedActionDetail,
                           ElementDAOHolder elementDAOHolder,
                           DatasheetDAOHolder datasheetDAOHolder) {
        super(anchorId, anchorEntryId, elementToUpdateId, entryToUpdateId, action, actionDetail,
                nodeGeneration, connectionGeneration);
        this.id = id;
        this.connectionType = connectionType;
        this.aspectType = aspectType;
        this.producedAction = producedAction;
        this.producedActionDetail = producedActionDetail;
        this.elementDAOHolder = elementDAOHolder;
        this.datasheetDAOHolder = datasheetDAOHolder;
    }

    @Override
    public RenrotixElement getAnchorElement() {
        // When the id is unset, this returns the field without a lookup. When a lookup returns
        // null, the field stays null and the next call queries again.
        if (anchorElement == null && isAnchorElementSet()) {
            anchorElement = elementDAOHolder.get(anchorId);
        }
        return anchorElement;
    }

    @Override
    public DatasheetEntry getAnchorEntry() {
        if (anchorEntry == null && isAnchorEntrySet()) {
            // Entries are loaded through the holder's DatasheetEntryDAO, while elements come
            // straight from the element holder.
            anchorEntry = datasheetDAOHolder.getDatasheetEntryDAO().get(anchorEntryId);
        }
        return anchorEntry;
    }

    @Override
    public RenrotixElement getElementToUpdate() {
        if (elementToUpdate == null && isElementToUpdateSet()) {
            elementToUpdate = elementDAOHolder.get(elementToUpdateId);
        }
        return elementToUpdate;
    }

    @Override
    public DatasheetEntry getEntryToUpdate() {
        if (entryToUpdate == null && isEntryToUpdateSet()) {
            entryToUpdate = datasheetDAOHolder.getDatasheetEntryDAO().get(entryToUpdateId);
        }
        return entryToUpdate;
    }
}

/*
 * Rebuilds live filters from their proxy forms by dispatching on the runtime class of each proxy.
 * Entry ids in proxies are resolved against the entry map of the datasheet type given to the
 * constructor. The view decides the label type for name filters, and the current user is handed to
 * user-home filters. AND, OR and NOT proxies recurse through createFilter, so a nested proxy tree
 * becomes a filter tree of the same shape. An unknown proxy class throws IllegalArgumentException.
 */
package com.renrotix.view.filters;

import com.renrotix.datasheet.proxy.ViewAndFilterProxy;
import com.renrotix.datasheet.proxy.ViewFilterProxy;
import com.renrotix.datasheet.proxy.ViewLayoutFilterProxy;
import com.renrotix.datasheet.proxy.ViewNameFilterProxy;
import com.renrotix.datasheet.proxy.ViewNotFilterProxy;
import com.renrotix.datasheet.proxy.ViewOrFilterProxy;
import com.renrotix.datasheet.proxy.ViewRowFilterProxy;
import com.renrotix.datasheet.proxy.ViewStateFilterProxy;
import com.renrotix.datasheet.proxy.ViewUserHomeFilterProxy;
import com.renrotix.datasheet.proxy.ViewValueFilterProxy;
import com.renrotix.datasheet.tableview.ETableViewNameSchema;
import com.renrotix.formula.EComparator;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.EState;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.tableview.TableViewDefinition;
import com.renrotix.model.diagram.IDiagram;
import com.renrotix.model.type.RenrotixDataType;
import com.renrotix.system.SystemUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewFilterFactory {

    /**
     * May be null when a constructor without a view is used; only createNameFilter reads it.
     */
    private final IDiagram view;
    private final NameCache nameCache;
    /**
     * May be null when a constructor without a user is used; it is handed unchanged to every
     * user-home filter.
     */
    private final SystemUser currentUser;
    /**
     * Maps entry ids to entries; an id that is not in this map yields a null entry in the filter
     * built from it.
     */
    private final Map<Long, DatasheetEntry> idToEntries;

    public ViewFilterFactory(final IDiagram view, final RenrotixDataType datasheetType, final NameCache nameCache, final SystemUser currentUser) {
        this.view = view;
        this.nameCache = nameCache;
        this.currentUser = currentUser;
        // The datasheet type and its datasheet must be non-null here, or construction throws
        // NullPointerException.
        this.idToEntries = datasheetType.getDatasheet().getEntryMap();
    }

    public ViewFilterFactory(final IDiagram view, final RenrotixDataType datasheetType, final NameCache nameCache) {
        this(view, datasheetType, nameCache, null);
    }

    public ViewFilterFactory(final RenrotixDataType datasheetType, final NameCache nameCache, final SystemUser currentUser) {
        this(null, datasheetType, nameCache, currentUser);
    }

    public ViewFilterFactory(final RenrotixDataType datasheetType, final NameCache nameCache) {
        // Delegates through the three-argument constructor, which leaves both the view and the
        // current user null.
        this(datasheetType, nameCache, null);
    }

    public ViewAndFilter createAndFilter(final ViewAndFilterProxy filterProxy) {
        final List<IViewFilter> filters = new ArrayList<>();
        // Keeps the child order, which sets the order in which the AND filter checks its children
        // and stops at the first failure.
        for (final ViewFilterProxy filter : filterProxy.getFilters()) {
            filters.add(createFilter(filter));
        }
        return new ViewAndFilter(filters);
    }

    public ViewOrFilter createOrFilter(final ViewOrFilterProxy filterProxy) {
        final List<IViewFilter> filters = new ArrayList<>();
        // Keeps the child order from the proxy, building each child recursively through
        // createFilter.
        for (final ViewFilterProxy filter : filterProxy.getFilters()) {
            filters.add(createFilter(filter));
        }
        return new ViewOrFilter(filters);
    }

    public ViewNotFilter createNotFilter(final ViewNotFilterProxy filterProxy) {
        // A NOT proxy holds one child, which is built recursively before it is wrapped.
        final IViewFilter filter = createFilter(filterProxy.getFilter());
        return new ViewNotFilter(filter);
    }

    public ViewValueFilter createValueFilter(final ViewValueFilterProxy filterProxy) {
        // Yields null when the proxy's entry id is unknown; the filter is built anyway.
        final DatasheetEntry entry = idToEntries.get(filterProxy.getEntryId());
        // The value-type name chooses both the filter's type and how the stored value string is
        // deserialized, so the comparison value is converted once, before the filter exists.
        final EDatasheetType valueType = EDatasheetType.getTypeFor(filterProxy.getValueType());
        final Object deserializedValue = valueType.deserialize(filterProxy.getValue());
        return new ViewValueFilter(entry,
                filterProxy.getIndex(),
                EComparator.createFromString(filterProxy.getComparator()),
                valueType,
                deserializedValue,
                nameCache,
                filterProxy.getVisible());
    }

    public ViewRowFilter createRowFilter(final ViewRowFilterProxy filterProxy) {
        final DatasheetEntry entry = idToEntries.get(filterProxy.getEntryId());
        final EDatasheetType valueType = EDatasheetType.getTypeFor(filterProxy.getValueType());
        // Resolves the entry on the right of the comparison, so this filter compares two entries
        // of the same row instead of comparing against a constant.
        final DatasheetEntry rightEntry = idToEntries.get(filterProxy.getRightEntryId());
        return new ViewRowFilter(entry,
                filterProxy.getIndex(),
                EComparator.createFromString(filterProxy.getComparator()),
                valueType,
                rightEntry,
                nameCache,
                filterProxy.getVisible());
    }

    public ViewNameFilter createNameFilter(final ViewNameFilterProxy filterProxy) {
        // A table view supplies its own target label type; any other view, and a null view because
        // instanceof is false for null, falls back to the ELEMENT name.
        final String targetLabelType = view instanceof TableViewDefinition ? ((TableViewDefinition) view).getTargetLabelType() : ETableViewNameSchema.ELEMENT.getName();
        return new ViewNameFilter(EComparator.createFromString(filterProxy.getComparator()),
                filterProxy.getValue(),
                targetLabelType,
                filterProxy.getVisible());
    }

    public ViewLayoutFilter createLayoutFilter(final ViewLayoutFilterProxy filterProxy) {
        return new ViewLayoutFilter(EComparator.createFromString(filterProxy.getComparator()),
                filterProxy.getValue(),
                filterProxy.getVisible());
    }

    public ViewStateFilter createStateFilter(final ViewStateFilterProxy filterProxy) {
        return new ViewStateFilter(EComparator.createFromString(filterProxy.getComparator()),
                EState.createFrom(filterProxy.getValue()),
                filterProxy.getVisible());
    }

    public ViewUserHomeFilter createUserHomeFilter(final ViewUserHomeFilterProxy filterProxy) {
        final DatasheetEntry entry = idToEntries.get(filterProxy.getEntryId());
        return new ViewUserHomeFilter(entry,
                EComparator.createFromString(filterProxy.getComparator()),
                currentUser,
                filterProxy.getVisible());
    }

    public IViewFilter createFilter(final ViewFilterProxy filterProxy) {
        // Tests the classes in this order and returns for the first that matches.
        if (filterProxy instanceof ViewAndFilterProxy) {
            return createAndFilter((ViewAndFilterProxy) filterProxy);
        } else if (filterProxy instanceof ViewOrFilterProxy) {
            return createOrFilter((ViewOrFilterProxy) filterProxy);
        } else if (filterProxy instanceof ViewNotFilterProxy) {
            return createNotFilter((ViewNotFilterProxy) filterProxy);
        } else if (filterProxy instanceof ViewValueFilterProxy) {
            return createValueFilter((ViewValueFilterProxy) filterProxy);
        } else if (filterProxy instanceof ViewRowFilterProxy) {
            return createRowFilter((ViewRowFilterProxy) filterProxy);
        } else if (filterProxy instanceof ViewNameFilterProxy) {
            return createNameFilter((ViewNameFilterProxy) filterProxy);
        } else if (filterProxy instanceof ViewLayoutFilterProxy) {
            return createLayoutFilter((ViewLayoutFilterProxy) filterProxy);
        } else if (filterProxy instanceof ViewStateFilterProxy) {
            return createStateFilter((ViewStateFilterProxy) filterProxy);
        } else if (filterProxy instanceof ViewUserHomeFilterProxy) {
            return createUserHomeFilter((ViewUserHomeFilterProxy) filterProxy);
        }
        // Also reached for a null proxy, because every instanceof check is false for null.
        throw new IllegalArgumentException("Unknown ViewFilterProxy class");
    }

    /**
     * Converts the proxies in order, one filter each; an empty input gives an empty list, and any
     * unknown proxy aborts the whole call with an exception.
     */
    public List<IViewFilter> createFilters(final List<ViewFilterProxy> filterProxies) {
        final List<IViewFilter> filters = new ArrayList<>();
        for (final ViewFilterProxy filterProxy : filterProxies) {
            filters.add(createFilter(filterProxy));
        }
        return filters;
    }
}

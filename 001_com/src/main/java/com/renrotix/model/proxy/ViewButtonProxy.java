package com.renrotix.model.proxy;

import com.renrotix.datasheet.proxy.ViewFilterProxy;
import com.renrotix.view.EDataViewType;

/**
 * The value of a view button: the view to open, its kind and an optional filter. Without a view
 * id the button is empty.
 */
public class ViewButtonProxy {

    private final Long viewId;
    private final EDataViewType dataViewType;
    private final ViewFilterProxy filter;

    /**
     * An empty button.
     */
    public ViewButtonProxy() {
        this(null, null, null);
    }

    public ViewButtonProxy(Long viewId, EDataViewType dataViewType, ViewFilterProxy filter) {
        this.viewId = viewId;
        this.dataViewType = dataViewType;
        this.filter = filter;
    }

    public Long getViewId() {
        return viewId;
    }

    public EDataViewType getDataViewType() {
        return dataViewType;
    }

    public ViewFilterProxy getFilter() {
        return filter;
    }

    public boolean isEmpty() {
        return viewId == null;
    }
}

package com.renrotix.model.proxy;

import com.renrotix.model.ECopyRange;
import com.renrotix.model.EState;

import java.util.List;

/**
 * The value of a copy button: which elements may be copied (sources) to which targets, with
 * optional connection targets, where the datasheet and the values of the copies come from, the
 * state the copies start in and how much is copied.
 */
public class CopyButtonProxy {

    private final List<Locator> sources;
    private final List<Locator> targets;
    private final List<Locator> connectionTargets;
    private final Locator datasheetSource;
    private final Locator valueSource;
    private final EState initialState;
    private final ECopyRange range;

    /**
     * Without connection targets (null) and value source (null).
     */
    public CopyButtonProxy(List<Locator> sources, List<Locator> targets, Locator datasheetSource,
            EState initialState, ECopyRange range) {
        this(sources, targets, null, datasheetSource, null, initialState, range);
    }

    public CopyButtonProxy(List<Locator> sources, List<Locator> targets, List<Locator> connectionTargets,
            Locator datasheetSource, Locator valueSource, EState initialState, ECopyRange range) {
        this.sources = sources;
        this.targets = targets;
        this.connectionTargets = connectionTargets;
        this.datasheetSource = datasheetSource;
        this.valueSource = valueSource;
        this.initialState = initialState;
        this.range = range;
    }

    public List<Locator> getSources() {
        return sources;
    }

    public List<Locator> getTargets() {
        return targets;
    }

    public List<Locator> getConnectionTargets() {
        return connectionTargets;
    }

    public Locator getDatasheetSource() {
        return datasheetSource;
    }

    public Locator getValueSource() {
        return valueSource;
    }

    public EState getInitialState() {
        return initialState;
    }

    public ECopyRange getRange() {
        return range;
    }
}

package com.renrotix.model.state;

import com.renrotix.model.EState;

/**
 * Decides the state of a newly created element. This default keeps a requested state and creates
 * other elements ACTIVE; imaginary elements are always IMAGINARY.
 */
public class StateStrategy {

    public EState getInitialState(final EState state) {
        return state;
    }

    public EState getInitialState(final boolean isImaginary) {
        return isImaginary ? EState.IMAGINARY : EState.ACTIVE;
    }
}

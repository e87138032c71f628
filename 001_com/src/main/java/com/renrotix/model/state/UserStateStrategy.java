/*
 * Chooses the starting state of an item. Imaginary items always start as IMAGINARY, and all others
 * take a configurable state that defaults to IN_PLANNING. The two getInitialState overloads apply
 * the same rule, one given a state and one given a flag.
 */
package com.renrotix.model.state;

import com.renrotix.model.EState;

public class UserStateStrategy extends StateStrategy {

    private EState initialState;

    public UserStateStrategy() {
        initialState = EState.IN_PLANNING;
    }

    public UserStateStrategy(final EState initialState) {
        this.initialState = initialState;
    }

    public void setInitialState(final EState initialState) {
        this.initialState = initialState;
    }

    @Override
    public EState getInitialState(final EState state) {
        // Any passed state other than IMAGINARY is replaced by the configured one. The state must
        // not be null, since equals is called on it.
        if (state.equals(EState.IMAGINARY)) {
            return state;
        }
        else {
            return initialState;
        }
    }

    @Override
    public EState getInitialState(final boolean isImaginary) {
        if (isImaginary) {
            return EState.IMAGINARY;
        }
        else {
            return initialState;
        }
    }
}

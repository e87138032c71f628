package com.renrotix.model.authorization;

/**
 * What a user-right update needs besides the elements, passed to every call of
 * {@link IRenrotixUserRightUpdater}. It carries nothing: no updater reads from it.
 */
public class RightUpdateInformation {
}

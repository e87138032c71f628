package com.renrotix.model.type;

/**
 * Type of a top-level element; either an object type or a process type.
 */
public abstract class RenrotixTopLevelElementType extends RenrotixDataType {
}

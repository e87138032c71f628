/*
 * Declares how row or column boxes are built from an overlapping box, and how overlapping boxes
 * merge into one.
 */
package com.renrotix.datasheet.tohtml.box;

import java.util.List;

public interface IBoxFactory {

    SimpleBox createRowBox(SimpleBox overlappingBox);

    SimpleBox createColumnBox(SimpleBox overlappingBox);

    SimpleBox mergeOverlappingBoxes(List<SimpleBox> overlappingBoxes);
}

/*
 * Each constant is a distinct single-bit flag, so flags combine with bitwise OR and are tested
 * with AND; for example PRINTABLE | HAS_STRING_VALUE gives 1 + 64 = 65.
 */
package com.renrotix.model;

public interface EDT {
	  // TYPE  / CAPABILITY
	  int PRINTABLE = 1;
	  int VERSIONABLE = 1 << 1;
	  int FORMULA_ONLY = 1 << 2;
	  int HAS_NO_VALUE = 1 << 3;
	  int WITH_AMBIGUOUS_TITLE = 1 << 4;
	  int ELEMENT_LINKS_TYPE = 1 << 5;
	  int HAS_STRING_VALUE = 1 << 6;
	  int HAS_BOOL_VALUE = 1 << 7;
    int WITH_FILES = 1 << 8;
    int WITH_FILE_LINKS = 1 << 9;
    int IS_CONTAINER = 1 << 10;
    int IS_CONDITIONAL = 1 << 11;
    int IS_BUTTON = 1 << 12;
    int HAS_BUTTON_DEFINITION = 1 << 13;
    int NEEDS_BUTTON_DEFINITION = 1 << 14;
    int CAN_BE_TABLE_COLUMN = 1 << 15;
    int CAN_BE_MATRIX_CELL = 1 << 16;
    int CAN_BE_LOCKED = 1 << 17;
    int CAN_BE_OPTIONAL = 1 << 18;
    int CAN_BE_REQUIRED = 1 << 19;
    int HAS_VARIABLE_HEIGHT = 1 << 20;
    /**
     * Bit 21 is the highest used, so further flags fit up to 1 << 30 before reaching an int's sign
     * bit.
     */
    int HAS_JSON_VALUE = 1 << 21;
}

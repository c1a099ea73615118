/*
 * Kinds of settings row; the adapters use each ordinal as a list view type.
 */
package app.settings2;

public enum RowType {
    LIST_ROW,
    LIST_ROW_NO_CHECKBOX,
    SWITCH_ROW,
    OPTION_ROW,
    EMPTY_ROW,
    TEXT_ROW,
    COLOR_ROW
}

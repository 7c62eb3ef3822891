/*
 * Empty abstract class with no members, used only as a type.
 */
package app.ui.wrappers;

public abstract class BaseMarker {}

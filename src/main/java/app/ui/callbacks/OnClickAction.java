/*
 * Declares a no-argument callback whose single method is invoked to run the action.
 */
package app.ui.callbacks;

/**
 * A confirm action of a dialog or a click forwarded by ClickHandler kind 3.
 */
public interface OnClickAction {
    void onClick();
}

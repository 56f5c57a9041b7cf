package app.map.view;

/**
 * Marks a screen as a view; it declares no members.
 */
public interface IView {
}

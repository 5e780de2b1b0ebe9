package lib.recycler.list.adapter.history;

/**
 * Marks the activity that shows the history list. Nothing is called through it yet.
 */
public interface ActivityCallbacks {
}

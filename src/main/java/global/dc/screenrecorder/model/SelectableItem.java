/*
 * selected starts false and is the only mutable field. setSelected does not consult available, so
 * callers that must respect it check isAvailable before selecting.
 */
package global.dc.screenrecorder.model;

/**
 * A row of a single-choice list: its label, whether it can be chosen, and whether it is chosen.
 */
public class SelectableItem {
    private final String name;
    private final boolean available;
    private boolean selected;

    public SelectableItem(String name, boolean available) {
        this.name = name;
        this.available = available;
    }

    public String getName() {
        return name;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

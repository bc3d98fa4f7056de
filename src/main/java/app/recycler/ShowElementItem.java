/*
 * Holds the data of one settings row: its icon, its title, and the list position fixed at
 * creation. It also keeps a mutable checked state and a separate initialChecked flag that stays
 * false until setInitialChecked is called.
 */
package app.recycler;

public class ShowElementItem {

    private final int iconResId;
    private final String title;
    private final int position;
    private boolean checked;
    private boolean initialChecked;

    public ShowElementItem(int iconResId, String title, boolean checked, int position) {
        this.iconResId = iconResId;
        this.title = title;
        this.checked = checked;
        this.position = position;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * Returns the same value as isChecked under another name.
     */
    public boolean isSelected() {
        return isChecked();
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    public boolean isChecked() {
        return checked;
    }

    boolean isInitialChecked() {
        return initialChecked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    void setInitialChecked(boolean initialChecked) {
        this.initialChecked = initialChecked;
    }
}

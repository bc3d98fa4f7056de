/*
 * Holds one menu row's display name, string resource id and icon value; the int fields stay zero
 * until set, and only code in app.menu can create items or set the text resource.
 */
package app.menu;

public class MenuItem2 {
    private String name;
    private int textRes;
    private int iconRes;

    MenuItem2() {
    }

    public String getName(){
        return name;
    }

    public int getTextRes(){
        return textRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setName(String nameItem) {
        this.name = nameItem;
    }

    void setTextRes(int textResItem) {
        this.textRes = textResItem;
    }

    public void setIconRes(int iconResItem) {
        this.iconRes = iconResItem;
    }
}

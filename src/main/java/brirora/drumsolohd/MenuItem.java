/*
 * Holds a menu entry's position, label and icon, read through getters. The no-argument constructor
 * gives index -1 with no label or icon.
 */
package brirora.drumsolohd;

import android.graphics.drawable.Drawable;

public class MenuItem {
	private String label;
    private Drawable icon;
    private boolean selected;
    private int index=-1;
    public MenuItem(int index, String label, Drawable icon) {
        this.label = label;
        this.icon = icon;       
        this.index=index;
    }

    public MenuItem() {
        this(-1, null, null);
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }
    
    public int getIndex() {
        return index;
    }
    
    public boolean isSelected() {
        return selected;
    }
}

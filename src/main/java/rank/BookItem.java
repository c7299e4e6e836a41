package rank;

import java.io.Serializable;

/**
 * A sub-rank of a rank filter (the tab strip above a rank's books): navType and navValue go with
 * the book request. choice 1 marks the selected one.
 */
public class BookItem implements Serializable {
    public String name;
    public String navValue;
    public int navType;
    public int choice;

    public boolean isSelected() {
        return choice == 1;
    }

    public void setSelected(boolean selected) {
        choice = selected ? 1 : 0;
    }
}

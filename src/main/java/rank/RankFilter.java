package rank;

import java.io.Serializable;
import java.util.List;

/**
 * One rank of a top-list entry (the left list): its books are asked by rankId; subNavList is its
 * tab strip (books in the older list). choice 1 marks the selected one.
 */
public class RankFilter implements Serializable {
    public int id;
    public int rankId;
    public String name;
    public String rankName;
    public String code;
    public int choice;
    public List<BookItem> books;
    public List<BookItem> subNavList;

    public boolean isSelected() {
        return choice == 1;
    }

    public void setSelected(boolean selected) {
        choice = selected ? 1 : 0;
    }
}

package rankmodel;

import java.io.Serializable;

/** The channel a top-list entry stands for (its tab title). */
public class ClassifyInfo implements Serializable {
    public int id;
    public String name;
}

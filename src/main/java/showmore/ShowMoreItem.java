package showmore;

import java.io.Serializable;

/**
 * The "more" row under a rank list: its title ("全部" once everything is shown), type and id for
 * the reports, and the trace of the list.
 */
public class ShowMoreItem implements Serializable {
    public String title;
    public int type;
    public int id;
    public String trace;
}

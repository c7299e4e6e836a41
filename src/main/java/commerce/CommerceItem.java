package commerce;

import java.util.List;

/**
 * One commerce config of the ad pool, by style: 5 double banner, 15 multi-ad insert, 1 insert
 * compatible with splash ads. A style needs readMinutes of reading, minAdCount usable ads and
 * exposureCount exposures since the last time. cps are the networks whose ads count as commerce
 * ads (they get their own statuses).
 */
public class CommerceItem {
    public int style;
    public int readMinutes;
    public int minAdCount;
    public int exposureCount;
    /** The server allows the 4- and 6-ad layouts. */
    public boolean multiEnabled;
    public List<String> cps;

    public boolean isMultiEnabled() {
        return multiEnabled;
    }
}

package admodel;

import java.util.List;

/**
 * An ad's report urls: shows and clicks, and the bidding win and loss.
 */
public class AdTracker {
    public List<String> show;
    public List<String> click;
    public String win;
    public String loss;
}

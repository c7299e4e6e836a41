package admodel;

/**
 * Extra data the server gives with an ad, handed back with its reports.
 */
public class AdExtra {
    public String data;
}

package admodel;

/**
 * An ad's video: its url, cover and length (s).
 */
public class VideoInfo {
    public String url;
    public String coverUrl;
    public int duration;
}

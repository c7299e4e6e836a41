package admodel;

import java.util.List;

/**
 * An ad's creative: its images or its video.
 */
public class AdMaterial {
    public String imageUrl;
    public List<String> imageUrls;
    public VideoInfo video;
}

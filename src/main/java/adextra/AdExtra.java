package adextra;

/**
 * Extra data of a position's request (ControlConfig.extra): the local lead ads of the position as
 * JSON, which the local ad loader reads.
 */
public class AdExtra {
    public String data;

    public AdExtra(String data) {
        this.data = data;
    }
}

package readlevel;

import java.util.List;

/**
 * Reading-time ad levels from the server: groups by ad type (666 pool, 999 full screen), each a
 * list of minute ranges [start, end) with their level.
 */
public class AdResult {

    public static class LevelGroup {
        public int type;
        public List<LevelRange> ranges;

        public static class LevelRange {
            public int start;
            public int end;
            public int level;
        }
    }
}

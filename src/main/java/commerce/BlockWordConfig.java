package commerce;

import java.util.List;

/** Words whose ads the pool drops (title, description or app name holding one). */
public class BlockWordConfig {
    public List<String> words;
}

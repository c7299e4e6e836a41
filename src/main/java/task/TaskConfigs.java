package task;

/**
 * The task parts of the app config (action 202), kept by AppConfigCache: taskConfig is the
 * shelf's floating task icon.
 */
public class TaskConfigs {
    public TaskConfig taskConfig;

    public static class TaskConfig {
        public String imageUrl;
        public String jumpUrl;
        /** 1: the task list opens in a bottom sheet; otherwise jumpUrl is opened. */
        public int jumpType;
    }
}

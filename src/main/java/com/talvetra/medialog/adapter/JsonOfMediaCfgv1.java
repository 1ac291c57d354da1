/*
 * Response bean for a media configuration reply, grouping pull, push and log settings into three
 * nested beans. Field names are snake_case, and the getters and setters use those names as they
 * stand. Changing a field name would change which key it binds to when Gson, used by BaseRequest,
 * fills the bean by field.
 */
package com.talvetra.medialog.adapter;

import com.talvetra.medialog.api.base.BaseApiBean;

import java.util.List;

public class JsonOfMediaCfgv1 extends BaseApiBean {

    /**
     * Each nested config, and every list inside them, stays null until set, so readers must check
     * for null before use.
     */
    private PullConfigBean pull_config;
    private PushConfigBean push_config;
    private LogConfigBean log_config;

    @Override
    public String toString() {
        return "JsonOfMediaCfgv1{" +
                "pull_config=" + pull_config +
                ", push_config=" + push_config +
                ", log_config=" + log_config +
                '}';
    }

    public PullConfigBean getPull_config() {
        return pull_config;
    }

    public void setPull_config(PullConfigBean pull_config) {
        this.pull_config = pull_config;
    }

    public PushConfigBean getPush_config() {
        return push_config;
    }

    public void setPush_config(PushConfigBean push_config) {
        this.push_config = push_config;
    }

    public LogConfigBean getLog_config() {
        return log_config;
    }

    public void setLog_config(LogConfigBean log_config) {
        this.log_config = log_config;
    }

    /**
     * Both lists are stored by reference in the setters, not copied, so later changes to the
     * passed list show through the getters.
     */
    public static class PullConfigBean {

        private List<Integer> pull_delay;
        private List<Integer> pull_comm;

        public List<Integer> getPull_delay() {
            return pull_delay;
        }

        public void setPull_delay(List<Integer> pull_delay) {
            this.pull_delay = pull_delay;
        }

        public List<Integer> getPull_comm() {
            return pull_comm;
        }

        public void setPull_comm(List<Integer> pull_comm) {
            this.pull_comm = pull_comm;
        }
    }

    public static class PushConfigBean {

        /**
         * Held as an int, not a boolean, so any numeric value from the source is kept; it reads 0
         * when never set.
         */
        private int focus_enable;
        /**
         * The only list of doubles here, so it can hold fractional values where the other lists
         * hold whole numbers.
         */
        private List<Double> beautify_scale;
        private List<Integer> push_drop;
        private List<Integer> beauty_config;

        public int getFocus_enable() {
            return focus_enable;
        }

        public void setFocus_enable(int focus_enable) {
            this.focus_enable = focus_enable;
        }

        public List<Double> getBeautify_scale() {
            return beautify_scale;
        }

        public void setBeautify_scale(List<Double> beautify_scale) {
            this.beautify_scale = beautify_scale;
        }

        public List<Integer> getPush_drop() {
            return push_drop;
        }

        public void setPush_drop(List<Integer> push_drop) {
            this.push_drop = push_drop;
        }

        public List<Integer> getBeauty_config() {
            return beauty_config;
        }

        public void setBeauty_config(List<Integer> beauty_config) {
            this.beauty_config = beauty_config;
        }
    }


    /**
     * Three integer lists, each null until set and stored by reference like those in the other
     * nested beans.
     */
    public static class LogConfigBean {

        private List<Integer> comm;
        private List<Integer> push;
        private List<Integer> pull;


        public List<Integer> getComm() {
            return comm;
        }

        public void setComm(List<Integer> comm) {
            this.comm = comm;
        }

        public List<Integer> getPush() {
            return push;
        }

        public void setPush(List<Integer> push) {
            this.push = push;
        }

        public List<Integer> getPull() {
            return pull;
        }

        public void setPull(List<Integer> pull) {
            this.pull = pull;
        }
    }
}

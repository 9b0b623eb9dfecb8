package com.github.tvbox.osc.bean;

import java.util.List;

/**
 * A site's search answer: {"list": [video, ...]}.
 */
public class Movie {
    public List<Video> list;

    public static class Video {
        public String name;
        public String sourceKey;
        public String type;
        public String note;
        public String pic;
    }
}

package com.uisupport.bean;

import java.util.List;

/**
 * Answer of img/list. resultData holds the header entries of one page.
 */
public class RspImgList {
    public boolean resultStatus;
    public List<ImgBean> resultData;

    /**
     * A header entry: its poster (url), title and video; playType 1 also makes it a poster that
     * searches for searchWd.
     */
    public static class ImgBean {
        public String title;
        public String url;
        public String videoUrl;
        public String searchWd;
        public int playType;
    }
}

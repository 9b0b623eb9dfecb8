/*
 * Gson shape of the user answer: a status flag, then the VIP flag, the VIP title and the goods
 * list.
 */
package com.uisupport.bean;

import java.util.List;

public class RspUser {
    public boolean resultStatus;
    public User resultData;

    public static class User {
        public boolean vip;
        public String vipTitle;
        public List<Goods> goodsList;
    }
}

/*
 * One market category; id drives highlighting, type picks item layouts.
 */
package com.obbevik.ddz.main.data;

public class MarketCategoryData {
    public int id;
    public String name;
    public int sort;
    private String create_at;
    public int type;
    public int status;
}

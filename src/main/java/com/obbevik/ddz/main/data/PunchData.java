/*
 * Holds one punch record with its status, type and periods, each carrying images and content.
 */
package com.obbevik.ddz.main.data;

import java.util.List;

public class PunchData {
    public int id;
    public int status;
    public String  create_at;
    public String usaged_time;
    public int type;
    public List<Period> period;
    public class Period{
        public String images;
        public String content;
    }
}

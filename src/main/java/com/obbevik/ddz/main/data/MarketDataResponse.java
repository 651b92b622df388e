/*
 * Wraps the market items received under the key list.
 */
package com.obbevik.ddz.main.data;

import java.util.List;

public class MarketDataResponse {
    public List<MarketData> list;
}

/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.obbevik.ddz.main.data;

public class MarketCategoryResponse  {
}

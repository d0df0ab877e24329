/*
 * An empty public class with no members and no declared superclass.
 */
package com.torlaza.cn.app.search;

public class SearchLocationActivity {
}

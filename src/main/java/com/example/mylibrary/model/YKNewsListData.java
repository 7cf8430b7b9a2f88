/*
 * No fields and no methods, so it holds no data.
 */
package com.example.mylibrary.model;

public class YKNewsListData {
}

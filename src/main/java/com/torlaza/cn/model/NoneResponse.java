/*
 * Empty type with no fields, so mapping a response body into it keeps no values.
 */
package com.torlaza.cn.model;

public class NoneResponse {
}

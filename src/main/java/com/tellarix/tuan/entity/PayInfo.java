package com.tellarix.tuan.entity;

/**
 * Adds no members and uses only the keyed getters it inherits from Parser.
 */
public class PayInfo  extends Parser{

}

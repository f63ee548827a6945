/*
 * Receives the confirmed wheel value, already shifted by minValue.
 */
package com.tellarix.tuan.view;

public interface OnNumberChooseListener
{
    void onChoose(int number);
}
